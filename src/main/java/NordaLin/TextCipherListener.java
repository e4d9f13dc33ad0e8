package NordaLin;

/**
 * Receives the status and progress events that a TextCipherAdapter forwards.
 */
public interface TextCipherListener {
    void onStatus(int status, String value);

    /**
     * The position is a long, so offsets past the int range still fit.
     */
    void onProgress(long position, int length);
}
