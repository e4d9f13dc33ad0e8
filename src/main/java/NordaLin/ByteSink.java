/*
 * A target that takes length bytes of an array, starting at offset.
 */
package NordaLin;

/** Receives bytes. */
interface ByteSink {
    void write(byte[] b, int offset, int length);
}
