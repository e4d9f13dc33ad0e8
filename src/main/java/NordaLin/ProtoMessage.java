package NordaLin;

import java.util.Vector;

/**
 * A message holding parsed fields, its remaining payload and any bytes past the main contents.
 */
class ProtoMessage
{
    // Parsed fields
    public Vector<MessageField> entries = new Vector<MessageField>();

    // Serialized message (main)
    public byte[] payload = Constants.DEFAULT_BYTES;

    // Portion of the payload after the main message contents
    public byte[] extraBytes = null;

    public void parseFrom(MessageReader reader)
    {
        // 48 is the default tag used when none is given; writeTo uses the same value.
        parseFrom(reader, 48);
    }

    public void parseFrom(MessageReader reader, int typeAndTag)
    {
        // The limit must be popped at the end so the outer reader sees its own bounds again.
        reader.beginSequence(typeAndTag);

        // Read input into message fields
        MessageField.readFields(reader, entries);
        payload = reader.readBytes();

        // Read any extra bytes from the reader beyond the main payload
        if (reader.hasMore())
            extraBytes = reader.readExtraBytes();

        // Pop current message
        reader.endSequence();
    }

    public void writeTo(MessageWriter writer)
    {
        writeTo(writer, 48);
    }

    /**
     * Written in the order fields, payload, extra bytes, which mirrors the order parseFrom reads
     * them.
     */
    public void writeTo(MessageWriter writer, int tag)
    {
        writer.beginSequence(tag);
        MessageField.writeFields(entries, writer);

        writer.writeBytes(payload);

        if (extraBytes != null)
            writer.writeExtraBytes(extraBytes);

        writer.endSequence();
    }

    public void addEntries(Vector<MessageItem> items)
    {
        // Create and add a new field
        MessageField field = new MessageField();
        field.value = new MessageValue();
        field.value.items = items;
        entries.add(field);
    }
}
