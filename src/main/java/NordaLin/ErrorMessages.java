package NordaLin;

/**
 * Describes an exception in one line for the error that wraps it.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String describe(Exception ex) {
        String text = ex.getClass().getSimpleName() + ": " + ex.getMessage();
        // A CodedException is prefixed with its code, so a code of 7 gives "[7] Name: text". A
        // null message prints as "null".
        return ex instanceof CodedException ? "[" + ((CodedException) ex).getCode() + "] " + text : text;
    }
}
