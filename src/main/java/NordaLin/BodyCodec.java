/*
 * Encodes the body element and decodes it by copying exactly its content bytes.
 */
package NordaLin;

import java.util.Arrays;

/** The packet body: its data bytes, as a [1] element. */
class BodyCodec extends BaseCodec {
    public byte[] data = Constants.DEFAULT_BYTES;

    public BodyCodec() {
        this.tag = 0x81;
    }

    @Override
    public void encode(OutputBuffer output) {
        writeElement(output, data);
    }

    @Override
    protected int decodeFrom(byte[] input, int offset) {
        // When not all of the contents have arrived, returns offset with complete still false, so
        // the caller can retry with more data.
        if (end > input.length) {
            return offset;
        }
        data = Arrays.copyOfRange(input, offset, end);
        return decodeRemaining(input, end);
    }
}
