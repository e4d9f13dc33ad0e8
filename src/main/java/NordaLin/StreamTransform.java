package NordaLin;

/** Transforms the bytes written to it and hands the result to its sink. */
interface StreamTransform extends ByteSink {
    /**
     * The sink is where the transformed bytes go.
     */
    void setSink(ByteSink sink);
}
