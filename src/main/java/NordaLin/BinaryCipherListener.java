package NordaLin;

/**
 * Receives the status and progress events that a BinaryCipherAdapter forwards.
 */
public interface BinaryCipherListener {
    void onStatus(int status, String value);

    void onProgress(long position, int length);
}
