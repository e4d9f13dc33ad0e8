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
    public byte[] payload = ProtoDefaults.DEFAULT_PAYLOAD;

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
        reader.pushLimit(typeAndTag);

        // Read input into message fields
        MessageField.readFields(reader, entries);
        payload = reader.readBytes();

        // Read any extra bytes from the reader beyond the main payload
        if (reader.hasExtraBytes())
            extraBytes = reader.readExtraBytes();

        // Pop current message
        reader.popLimit();
    }

    public void writeTo(ByteWriter writer)
    {
        writeTo(writer, 48);
    }

    /**
     * Written in the order fields, payload, extra bytes, which mirrors the order parseFrom reads
     * them.
     */
    public void writeTo(ByteWriter writer, int tag)
    {
        writer.startMessage(tag);
        MessageField.writeFields(entries, writer);

        writer.writeBytes(payload);

        if (extraBytes != null)
            writer.writeExtraBytes(extraBytes);

        writer.endMessage();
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
