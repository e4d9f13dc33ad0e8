package NordaLin;

// Stand-in for the bundled binary cipher component's event interface: status and progress events.

/**
 * Events that a BinaryCipher raises while it transforms a value.
 */
public interface BinaryCipherEvents {
    void onStatus(int status, String value);

    void onProgress(long position, int length);
}
