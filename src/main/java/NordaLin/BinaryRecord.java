/*
 * Reads and writes a tagged sequence holding one required byte string followed by up to two
 * optional byte strings. Read checks the next tag before taking each optional part, and write
 * emits an optional part only when it is non-null.
 */
package NordaLin;

class BinaryRecord {
    public byte[] bytes = Constants.DEFAULT_BYTES;
    public byte[] firstPart = null;
    public byte[] secondPart = null;

    public void read(MessageReader reader, int tag) {
        reader.beginSequence(tag);
        bytes = reader.readBytes();
        // optional trailing parts, tagged 48 and 49
        if (reader.hasMore()) {
            if (reader.peekTag() == 48) {
                firstPart = reader.readBytes();
            }
        }
        // This check runs whether or not the 48 part was present, so a record carrying only the 49
        // part still fills secondPart.
        if (reader.hasMore()) {
            if (reader.peekTag() == 49) {
                secondPart = reader.readBytes();
            }
        }
        reader.endSequence();
    }

    public void write(MessageWriter writer, int tag) {
        writer.beginSequence(tag);
        writer.writeBytes(bytes);
        if (firstPart != null)
            writer.writeBytes(firstPart);
        if (secondPart != null)
            writer.writeBytes(secondPart);
        writer.endSequence();
    }
}
