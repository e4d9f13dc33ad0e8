package NordaLin;

/**
 * A SqlException raised while a query is planned or built.
 */
public class QueryException extends SqlException {
    public QueryException(int code, ErrorCategory category, String message, Throwable cause) {
        // Every argument goes to SqlException unchanged; this class adds no state.
        super(code, category, message, cause);
    }
}
