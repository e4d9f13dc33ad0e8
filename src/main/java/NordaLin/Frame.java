package NordaLin;

/** A frame: a 4-byte header (type, then 3-byte body length) and its body; length counts both. */
class Frame {
    public final int type;
    public final int length;
    public final byte[] payload;

    public Frame(int type, byte[] payload) {
        this.type = type;
        this.length = payload.length;
        this.payload = payload;
    }

    /**
     * A header alone, with a null payload.
     */
    private Frame(int type, int length) {
        this.type = type;
        this.length = length;
        this.payload = null;
    }

    /** Reads the header at the start of data; a size hint above zero is the largest frame allowed. */
    public static Frame readHeader(byte[] data, long sizeHint) {
        // The type byte is skipped, and the 3-byte big-endian body length gets the 4 header bytes
        // added: 01 00 01 00 gives 4 + 256 = 260.
        int length = 4 + ((data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | data[3] & 0xff);
        if (sizeHint > 0 && length > sizeHint) {
            throw new ParseException(601, "Frame too large.");
        }
        return new Frame(data[0] & 0xff, length);
    }
}
