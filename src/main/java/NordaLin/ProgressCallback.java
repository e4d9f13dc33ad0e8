package NordaLin;

/**
 * Told how far a transfer has come: the count so far out of the total.
 */
public interface ProgressCallback {
    /**
     * count is a long while total is an int, so the two may differ in width.
     */
    void onProgress(long count, int total);
}
