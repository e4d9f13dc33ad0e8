package NordaLin;

/**
 * A checked error of the SQL layer, with the numeric code and category the calling lines give.
 */
public class SqlException extends Exception {
    private final int code;
    private final ErrorCategory category;

    /**
     * Code and category are fixed once built; as with Exception, cause may be null.
     */
    public SqlException(int code, ErrorCategory category, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.category = category;
    }

    public int getCode() {
        return code;
    }

    public ErrorCategory getCategory() {
        return category;
    }
}
