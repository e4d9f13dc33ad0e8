package NordaLin;

/** A task's input: reads up to length bytes, returning the count or -1 at the end. */
interface TaskInput {
    /**
     * Bytes go into b starting at offset, and no more than length of them.
     */
    int read(byte[] b, int offset, int length);
}
