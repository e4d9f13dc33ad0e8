package NordaLin;

/**
 * A checked error carrying a numeric code.
 */
public class CodedException extends Exception {
    private final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
