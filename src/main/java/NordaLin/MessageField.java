package NordaLin;

import java.util.Vector;

/** A field of a message: a SET (tag 49) whose elements are the value's items. */
class MessageField {
    public MessageValue value = null;

    /** Reads every field (SET) that comes next. */
    public static void readFields(MessageReader reader, Vector<MessageField> fields) {
        // Stops at the first element that is not a SET, or at the end of the enclosing element,
        // where peekTag gives -1.
        while (reader.peekTag() == 49) {
            MessageField field = new MessageField();
            field.value = new MessageValue();
            reader.beginSequence(49);
            while (reader.hasMore()) {
                MessageItem item = new MessageItem();
                // Each item is read whatever its tag, and only its contents are kept.
                item.data = reader.readBytes();
                field.value.items.add(item);
            }
            reader.endSequence();
            fields.add(field);
        }
    }

    /** Writes each field as a SET of OCTET STRING items. */
    public static void writeFields(Vector<MessageField> fields, MessageWriter writer) {
        for (MessageField field : fields) {
            writer.beginSequence(49);
            for (MessageItem item : field.value.items) {
                // Each item is written back as an OCTET STRING, whatever tag it had when it was
                // read.
                writer.writeBytes(item.data);
            }
            writer.endSequence();
        }
    }
}
