package NordaLin;

/**
 * Makes the errors of the scalar functions from a category and a message.
 */
public final class ErrorFormatter {
    private ErrorFormatter() {
    }

    /** The category (e.g. "Function") names the subject only; the message is the text. */
    public static SqlException createException(String category, String message, Object[] args) {
        // The category text is dropped. Every error made here has code 0 and category SQL.
        return SqlErrorFactory.create(0, ErrorCategory.SQL, message, args);
    }

    /** The message text in the product's language; only English exists. */
    public static String format(String message) {
        // The message is returned unchanged.
        return message;
    }
}
