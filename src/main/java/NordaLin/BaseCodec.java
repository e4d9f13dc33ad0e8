package NordaLin;

/** A codec for one DER element: its tag and length framing, its contents left to the subclass. */
abstract class BaseCodec {
    protected int tag;

    /** True once the last decode read the whole element. */
    public boolean complete = false;

    /** End of the element being decoded, past its contents. */
    protected int end;

    public abstract void encode(OutputBuffer output) throws ParseException;

    /** Decodes the contents starting at offset and returns the position reached. */
    protected abstract int decodeFrom(byte[] data, int offset);

    /**
     * Reads the tag and length at offset, then decodes the contents; returns the position reached,
     * with complete false when the input ends first.
     */
    public int decode(byte[] data, int offset) {
        complete = false;
        // Fewer than two bytes cannot hold tag and length: the same offset comes back, incomplete,
        // so the caller can retry with more data.
        if (data.length - offset < 2) {
            return offset;
        }
        if ((data[offset] & 0xff) != tag) {
            throw new ParseException(601, "Malformed data.");
        }
        int position = offset + 2;
        int length = data[offset + 1] & 0xff;
        // Long form: the low seven bits count the length octets that follow, so 0x82 0x01 0x00
        // gives 256.
        if (length > 0x7f) {
            // Length octets not all there yet means incomplete, not malformed.
            if (data.length - position < (length & 0x7f)) {
                return offset;
            }
            int octets = length & 0x7f;
            length = 0;
            for (int i = 0; i < octets; i++) {
                length = length << 8 | data[position++] & 0xff;
            }
        }
        // end may lie past the data; decodeRemaining then reports incomplete.
        end = position + length;
        return decodeFrom(data, position);
    }

    /** Skips what is left of the element's contents; complete when they are all there. */
    protected int decodeRemaining(byte[] data, int offset) {
        if (end > data.length) {
            return offset;
        }
        complete = true;
        return end;
    }

    /** Wraps the contents in this codec's tag and writes them. */
    protected void writeElement(OutputBuffer output, byte[] contents) {
        OutputBuffer buffer = new OutputBuffer();
        buffer.write(contents);
        buffer.wrapInTag(tag);
        output.write(buffer.toByteArray());
    }
}
