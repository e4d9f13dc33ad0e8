package NordaLin;

/**
 * Unchecked error raised while reading input that breaks its syntax, with a numeric code.
 */
public class ParseException extends RuntimeException {
    /**
     * The code is kept apart from the message; for example, 601 is used for malformed data.
     */
    private final int code;

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
