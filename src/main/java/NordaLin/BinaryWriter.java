package NordaLin;

import java.io.ByteArrayOutputStream;

/**
 * Writes little-endian values, as the MySQL binary protocol lays them out, into a byte buffer.
 */
public class BinaryWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeByte(int value) {
        // Only the low eight bits are written, so 256 writes 0.
        out.write(value);
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public void writeShort(int value) {
        writeLittleEndian(value, 2);
    }

    public void writeInt(int value) {
        writeLittleEndian(value, 4);
    }

    public void writeLong(long value) {
        writeLittleEndian(value, 8);
    }

    public void writeFloat(float value) {
        // The same bit layout that BinaryReader.toFloat reads back.
        writeInt(Float.floatToIntBits(value));
    }

    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    /** The low count bytes of value, lowest first. */
    public void writeLittleEndian(long value, int count) {
        for (int i = 0; i < count; i++) {
            // The shift is unsigned and write keeps the low eight bits, so 0x1234 with count 2
            // gives 0x34 0x12.
            out.write((int) (value >>> (8 * i)));
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
