package NordaLin;

/** A task's output: takes bytes. */
interface TaskOutput {
    /**
     * Takes the length bytes of b that start at offset.
     */
    void write(byte[] b, int offset, int length);
}
