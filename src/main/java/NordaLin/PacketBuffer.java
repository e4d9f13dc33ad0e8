package NordaLin;

import java.util.Arrays;

/** A byte buffer written at its end and read from a position that rewind sets back to the start. */
class PacketBuffer extends OutputBuffer {
    private int readPosition = 0;

    public void rewind() {
        readPosition = 0;
    }

    public int available() {
        return count - readPosition;
    }

    public int readByte() {
        return readBytes(1)[0] & 0xff;
    }

    public byte[] readBytes(int length) {
        // A short read throws instead of returning fewer bytes, so readByte never indexes an empty
        // array.
        if (length > available()) {
            throw new ParseException(601, "Malformed data.");
        }
        readPosition += length;
        // Writes made after a read are added at the end and leave the read position where it is.
        return Arrays.copyOfRange(buf, readPosition - length, readPosition);
    }
}
