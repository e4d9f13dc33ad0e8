package NordaLin;

import java.math.BigInteger;
import java.util.Arrays;

/** The packet header: a message id, as a [0] element holding the INTEGER contents. */
class HeaderCodec extends BaseCodec {
    public long messageId = 0;

    public HeaderCodec() {
        this.tag = 0x80;
    }

    @Override
    public void encode(OutputBuffer output) {
        // toByteArray gives the shortest two's-complement form: 128 is written as 00 80 and -1 as
        // FF.
        writeElement(output, BigInteger.valueOf(messageId).toByteArray());
    }

    @Override
    protected int decodeFrom(byte[] data, int offset) {
        // When the contents would run past the data, offset is returned, so nothing is consumed
        // and messageId stays as it was.
        if (end > data.length) {
            return offset;
        }
        // longValue keeps only the low 64 bits of longer contents.
        messageId = new BigInteger(Arrays.copyOfRange(data, offset, end)).longValue();
        return decodeRemaining(data, end);
    }
}
