package NordaLin;

/**
 * Raised for a MySQL type code that a protocol path cannot carry.
 */
public class UnsupportedTypeException extends SqlException {
    public UnsupportedTypeException(String message) {
        // The code is always 0 in the SQL category, so the message carries the detail.
        super(0, ErrorCategory.SQL, message, null);
    }
}
