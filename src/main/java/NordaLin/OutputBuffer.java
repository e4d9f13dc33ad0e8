package NordaLin;

import java.io.ByteArrayOutputStream;

/** A growing byte buffer that can wrap what it holds in a BER tag and length. */
class OutputBuffer extends ByteArrayOutputStream {
    /**
     * This override leaves off the IOException that OutputStream.write(byte[]) declares, so
     * callers need no try block.
     */
    @Override
    public void write(byte[] bytes) {
        writeBytes(bytes);
    }

    /** Replaces the contents with tag, DER length (short or long form) and the old contents. */
    public void wrapInTag(int tag) {
        byte[] contents = toByteArray();
        reset();
        // Leading zero octets of the tag are skipped. write keeps only the low eight bits, so tag
        // 0x7F01 gives 7F 01.
        for (int shift = 24; shift > 0; shift -= 8) {
            if (tag >>> shift != 0) {
                write(tag >>> shift);
            }
        }
        write(tag);
        int length = contents.length;
        if (length > 0x7f) {
            // This is the number of octets the length needs. For example, 300 has 9 significant
            // bits, so it needs 2 octets, written 82 01 2C.
            int octets = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            write(0x80 | octets);
            for (int i = octets - 1; i >= 0; i--) {
                write(length >>> (8 * i));
            }
        } else {
            write(length);
        }
        writeBytes(contents);
    }

    /** Writes a number in base 128, seven bits an octet, every octet but the last with its top bit set. */
    public void writeBase128(long value) {
        int shift = 0;
        // This finds the highest nonzero 7-bit group. For example, 300 gives octets 82 2C, and 0
        // gives the single octet 00.
        while (value >>> (shift + 7) != 0) {
            shift += 7;
        }
        for (; shift > 0; shift -= 7) {
            write((int) (value >>> shift & 0x7f | 0x80));
        }
        write((int) (value & 0x7f));
    }
}
