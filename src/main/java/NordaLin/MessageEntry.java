package NordaLin;

/** One entry of a message: a piece of its encoded records. */
class MessageEntry {
    private final byte[] data;

    public MessageEntry(byte[] data) {
        // The array is kept as given, so the caller's later changes show through.
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
