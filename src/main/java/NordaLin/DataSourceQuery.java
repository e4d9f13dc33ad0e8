package NordaLin;

/** A query of a named data source. */
public interface DataSourceQuery {
    /**
     * The only thing a data source query has to answer is which data source it targets.
     */
    String getDataSourceName();
}
