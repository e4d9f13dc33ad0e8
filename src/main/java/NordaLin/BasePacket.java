/*
 * Reads and writes a tree of tagged nodes. read parses the identifier, the length and the contents
 * from a PacketBuffer, then splits the contents into a type octet followed by raw value bytes or
 * by children read recursively. encode rebuilds the same layout from the bottom up, and copy runs
 * a node through both. The getters turn the value bytes into numbers, dates, times and text, and
 * the is-checks ask RecordMessage which value kind the node holds.
 */
package NordaLin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Vector;

/**
 * One tagged BER node: identifier octets (tag class, constructed bit, tag number in the short or
 * high form), length, then a type octet followed by the value bytes, or by the children when
 * constructed.
 */
class BasePacket {
    /**
     * The tag number, from the low five bits of the identifier or from the high form.
     */
    long tagNumber = 0;
    int tagClass = 0x80;
    int type = 0x40;
    byte[] value = Constants.DEFAULT_BYTES;
    /**
     * Null means a primitive node. A non-null list, even an empty one, makes encode set the
     * constructed bit.
     */
    Vector<BasePacket> children = null;

    public void read(PacketBuffer input) {
        int first = input.readByte();
        tagClass = first & 0xc0;
        tagNumber = first & 0x1f;
        // Low bits of 0x1f mark the high form. Here the following bytes carry seven bits each
        // until a byte lacks 0x80; for example, 0x81 then 0x01 gives 129.
        if (tagNumber == 0x1f) {
            tagNumber = 0;
            int b;
            do {
                b = input.readByte();
                tagNumber = tagNumber << 7 | b & 0x7f;
            } while ((b & 0x80) != 0);
        }
        int length = input.readByte();
        // Above 0x7f, the low seven bits count the length octets that follow; for example, 0x82
        // 0x01 0x00 gives a length of 256.
        if (length > 0x7f) {
            int octets = length & 0x7f;
            length = 0;
            for (int i = 0; i < octets; i++) {
                length = length << 8 | input.readByte();
            }
        }
        // The contents get a buffer of their own, so child reads stop at this node's end.
        PacketBuffer contents = new PacketBuffer();
        contents.write(input.readBytes(length));
        // The type octet comes first in the contents of both primitive and constructed nodes.
        type = contents.readByte();
        if ((first & 0x20) != 0) {
            children = new Vector<BasePacket>();
            // Children are read until the contents are used up.
            while (contents.available() > 0) {
                BasePacket child = new BasePacket();
                child.read(contents);
                children.add(child);
            }
        } else {
            value = contents.readBytes(contents.available());
        }
    }

    /** Encodes the node; an unset child is written as a null node. */
    public byte[] encode() {
        OutputBuffer out = new OutputBuffer();
        out.write(type);
        if (children != null) {
            for (BasePacket child : children) {
                // An unset slot from setChild is written as a default node.
                out.write((child == null ? new BasePacket() : child).encode());
            }
        } else {
            out.write(value);
        }
        int identifier = tagClass | (children != null ? 0x20 : 0);
        // A tag number below 31 fits in the identifier's low five bits. A larger one sets those
        // bits to 0x1f and shifts its base-128 bytes in after them.
        if (tagNumber < 31) {
            identifier |= (int) tagNumber;
        } else {
            OutputBuffer number = new OutputBuffer();
            number.writeBase128(tagNumber);
            identifier |= 0x1f;
            for (byte b : number.toByteArray()) {
                identifier = identifier << 8 | b & 0xff;
            }
        }
        out.wrapInTag(identifier);
        return out.toByteArray();
    }

    public BasePacket copy() {
        // This is a deep copy made through an encode and a read. Null children come back as
        // default nodes, not as null.
        PacketBuffer buffer = new PacketBuffer();
        buffer.write(encode());
        BasePacket packet = new BasePacket();
        packet.read(buffer);
        return packet;
    }

    public BasePacket getTag() {
        // A new integer node holding the tag number is returned, not this node.
        return newTag(tagNumber);
    }

    public int getType() {
        return type;
    }

    /** Sets the type octet from a tag node. */
    public void setType(BasePacket tag) {
        type = tag.getInt();
    }

    public void setTagClass(int tagClass) {
        this.tagClass = tagClass;
    }

    public BasePacket getChild(int index) {
        // Returns null for a primitive node or for an index past the end.
        return children != null && index < children.size() ? children.get(index) : null;
    }

    /** Puts the child at the index, leaving unset children before it. */
    public void setChild(BasePacket child, int index) {
        // Gaps are padded with null; for example, setChild(x, 2) on an empty node gives [null,
        // null, x].
        if (children == null) {
            children = new Vector<BasePacket>();
        }
        while (children.size() <= index) {
            children.add(null);
        }
        children.set(index, child);
    }

    public int intValue(BasePacket child, int defaultValue) {
        // A missing child, or one of the null kind, yields the default.
        return child == null || child.isNull() ? defaultValue : child.getInt();
    }

    public long longValue(BasePacket child, long defaultValue) {
        return child == null || child.isNull() ? defaultValue : child.getLong();
    }

    public BasePacket newInteger(long number) {
        BasePacket packet = new BasePacket();
        packet.type = 0x44;
        // The value is the minimal two's complement form; for example, 255 becomes 0x00 0xFF.
        packet.value = BigInteger.valueOf(number).toByteArray();
        return packet;
    }

    /** A node holding a tag number. */
    public BasePacket newTag(long number) {
        return newInteger(number);
    }

    public BasePacket newString(String text) {
        BasePacket packet = new BasePacket();
        packet.type = 0x84;
        packet.value = text.getBytes(StandardCharsets.UTF_8);
        return packet;
    }

    /** The kind of value this packet holds, as RecordMessage numbers its value types. */
    private int kind() {
        return RecordMessage.valueTypeOf(this);
    }

    public boolean isNull() {
        return kind() == 0;
    }

    public boolean isBoolean() {
        return kind() == 1;
    }

    public boolean isByte() {
        return kind() == 2;
    }

    public boolean isShort() {
        return kind() == 3;
    }

    public boolean isInt() {
        return kind() == 4;
    }

    public boolean isLong() {
        return kind() == 5;
    }

    public boolean isFloat() {
        return kind() == 6;
    }

    public boolean isDouble() {
        return kind() == 7;
    }

    public boolean isDecimal() {
        return kind() == 8;
    }

    public boolean isDate() {
        return kind() == 9;
    }

    public boolean isTime() {
        return kind() == 10;
    }

    public boolean getBoolean() {
        // An empty value is false; any non-zero first byte is true.
        return value.length > 0 && value[0] != 0;
    }

    public byte getByte() {
        // The narrowing drops the high bits, so a value of 256 (0x01 0x00) gives 0.
        return (byte) getLong();
    }

    public short getShort() {
        return (short) getLong();
    }

    public int getInt() {
        return (int) getLong();
    }

    /** The value as a big-endian two's complement integer. */
    public long getLong() {
        // An empty value reads as 0. A value longer than eight bytes keeps only its low 64 bits.
        return value.length == 0 ? 0 : new BigInteger(value).longValue();
    }

    public float getFloat() {
        // The bytes are read as a big-endian IEEE value; fewer than four bytes throw
        // BufferUnderflowException.
        return ByteBuffer.wrap(value).getFloat();
    }

    public double getDouble() {
        return ByteBuffer.wrap(value).getDouble();
    }

    public BigDecimal getDecimal() {
        // The decimal is parsed from the text, so the value must hold characters such as 12.5, or
        // NumberFormatException is thrown.
        return new BigDecimal(getString());
    }

    /** The value as a count of days since 1970-01-01. */
    public LocalDate getDate() {
        return LocalDate.ofEpochDay(getLong());
    }

    /** The value as a count of seconds since midnight. */
    public LocalTime getTime() {
        // Counts outside 0 to 86399 throw DateTimeException.
        return LocalTime.ofSecondOfDay(getLong());
    }

    /** The value as UTF-8 text; a constructed node has none. */
    public String getString() {
        if (children != null) {
            throw new ParseException(601, "The value is not a string.");
        }
        return new String(value, StandardCharsets.UTF_8);
    }
}
