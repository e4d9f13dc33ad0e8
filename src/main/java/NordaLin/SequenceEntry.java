package NordaLin;

/** One entry of a [0] list: the contents of one element. */
class SequenceEntry {
    /**
     * Stays Constants.DEFAULT_BYTES until decode replaces it with the bytes read.
     */
    public byte[] data = Constants.DEFAULT_BYTES;

    public void decode(MessageReader reader) {
        data = reader.readBytes();
    }
}
