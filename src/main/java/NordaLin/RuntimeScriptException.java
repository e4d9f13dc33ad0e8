package NordaLin;

/**
 * Unchecked wrapper that an adapter throws for its component's failure.
 */
public class RuntimeScriptException extends RuntimeException {
    public RuntimeScriptException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
