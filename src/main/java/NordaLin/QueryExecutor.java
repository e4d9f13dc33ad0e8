package NordaLin;

/** A query the engine runs: it sends its requests and takes each row of a response page. */
public interface QueryExecutor {
    /**
     * Sends the requests for the statement the connection holds.
     */
    void executeQuery(ConnectionContext connectionContext) throws SqlException;

    /**
     * Called with the values of one row of a response page.
     */
    void fetchNextPage(PageContext pageContext) throws SqlException;
}
