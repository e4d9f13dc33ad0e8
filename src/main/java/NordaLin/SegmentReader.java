package NordaLin;

/**
 * Keeps a reader's place in an interchange: the number of segments read so far.
 */
public class SegmentReader {
    private int segmentCount;

    /** Counts one more segment read and answers its number, counting from 1. */
    public int nextLocation() {
        // Pre-increment, so the first call answers 1 and the third answers 3.
        return ++segmentCount;
    }
}
