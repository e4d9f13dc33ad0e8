package NordaLin;

// Stand-in for the bundled text cipher component's event interface: status and progress events.

/**
 * Events that a TextCipher raises while it transforms a value.
 */
public interface TextCipherEvents {
    void onStatus(int status, String value);

    void onProgress(long position, int length);
}
