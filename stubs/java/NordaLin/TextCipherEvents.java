package NordaLin;

// Stand-in for the bundled text cipher component's event interface: status and progress events.

/**
 * Events that a TextCipher raises while it transforms a value: the same as a BinaryCipher's.
 */
public interface TextCipherEvents extends BinaryCipherEvents {
}
