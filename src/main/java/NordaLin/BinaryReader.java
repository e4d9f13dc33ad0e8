/*
 * A forward-only cursor over a byte array. Each read advances the position, and reading past the
 * end throws IndexOutOfBoundsException naming the offset.
 */
package NordaLin;

/**
 * Reads little-endian values, as the MySQL binary protocol lays them out, from a byte array.
 */
public class BinaryReader {
    private final byte[] data;
    /**
     * Starts at 0 and only moves forward.
     */
    private int position;

    public BinaryReader(byte[] data) {
        this.data = data;
    }

    public byte readByte() {
        if (position >= data.length) {
            throw new IndexOutOfBoundsException("End of data at " + position);
        }
        return data[position++];
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = readByte();
        }
        return bytes;
    }

    public short readShort() {
        // The cast makes the value signed again, so 0xFF 0xFF reads as -1.
        return (short) readLittleEndian(2);
    }

    public int readInt() {
        return (int) readLittleEndian(4);
    }

    public long readLong() {
        return readLittleEndian(8);
    }

    /** count bytes, lowest first, as an unsigned number. */
    public long readLittleEndian(int count) {
        return toLong(readBytes(count));
    }

    public static float toFloat(byte[] bytes) {
        // The four bytes are read as little-endian float bits.
        return Float.intBitsToFloat((int) toLong(bytes));
    }

    public static double toDouble(byte[] bytes) {
        return Double.longBitsToDouble(toLong(bytes));
    }

    private static long toLong(byte[] bytes) {
        long value = 0;
        // The loop starts from the last byte, so bytes 0x01 0x02 give 0x0201, which is 513. Eight
        // bytes fill all 64 bits.
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
}
