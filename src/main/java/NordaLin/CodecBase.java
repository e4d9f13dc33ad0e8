package NordaLin;

/**
 * Base of every codec.
 */
public abstract class CodecBase {
}
