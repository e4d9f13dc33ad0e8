package NordaLin;

// Stand-in for the bundled cipher component's checked error, raised by its setters and transform.

/**
 * Checked error of the cipher components, carrying the failure's cause.
 */
public class CipherException extends Exception {
    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
