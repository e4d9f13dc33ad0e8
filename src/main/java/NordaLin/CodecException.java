package NordaLin;

/**
 * Thrown when a codec cannot be configured or cannot encode or decode its input.
 */
public class CodecException extends Exception {
}
