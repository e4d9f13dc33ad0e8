package NordaLin;

/** Names and formats that Data-API request building shares. */
public final class QueryConstants {
    /** The table value listing the filters one of which a query must give (comma-separated). */
    public static final String REQUIRED_FILTERS = "other:conditionalfilters";
    /** The column attribute giving a filter's kind: single, optional, conditional or searchspecific. */
    public static final String TYPE_ATTRIBUTE = "other:filter";
    /** The column attribute giving a column's request parameter name (its name when absent). */
    public static final String COLUMN_NAMESPACE = "other:param";
    /** The form of publishedAfter and publishedBefore (RFC 3339, UTC). */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * The constructor is private, so the class is never instantiated and only its constants are
     * used.
     */
    private QueryConstants() {
    }
}
