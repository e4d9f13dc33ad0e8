package NordaLin;

/**
 * Holds one tagged sequence: the main bytes plus optional parts tagged 48 and 49.
 */
class BinaryRecord {
    public byte[] bytes = Constants.DEFAULT_BYTES;
    public byte[] firstPart = null;
    public byte[] secondPart = null;

    public void read(MessageReader tapeMessageFile, int tag) {
        tapeMessageFile.beginSequence(tag);
        bytes = tapeMessageFile.readBytes();
        // optional trailing parts, tagged 48 and 49
        if (tapeMessageFile.hasMore()) {
            if (tapeMessageFile.peekTag() == 48) {
                firstPart = tapeMessageFile.readBytes();
            }
        }
        // The 49 part is checked after the 48 part, so a 49 part before a 48 part is not read.
        if (tapeMessageFile.hasMore()) {
            if (tapeMessageFile.peekTag() == 49) {
                secondPart = tapeMessageFile.readBytes();
            }
        }
        tapeMessageFile.endSequence();
    }

    public void write(MessageWriter tapeMessageFile, int tag) {
        tapeMessageFile.beginSequence(tag);
        tapeMessageFile.writeBytes(bytes);
        // Writes parts in the order read expects them; tags for the parts come from the writer,
        // not from here.
        if (firstPart != null)
            tapeMessageFile.writeBytes(firstPart);
        if (secondPart != null)
            tapeMessageFile.writeBytes(secondPart);
        tapeMessageFile.endSequence();
    }
}
