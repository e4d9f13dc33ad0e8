package NordaLin;

/**
 * Receives the parts of a response as they arrive: strings, counts, row batches, data and flags.
 */
public interface ResponseListener {
    void onStrings(String[] values, boolean[] nulls);

    void onCount(int count);

    void onRows(String kind, int count, int total, String nextToken, boolean[] nulls);

    void onData(byte[] data, String cursor, long count, int total);

    void onFlags(int prev, boolean[] nulls);
}
