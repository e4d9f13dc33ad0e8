/*
 * Holds a message as optional parts: a header block, a body, a value list, a value record and raw
 * records. parse fills these parts from the joined data of the message entries and picks each part
 * by its record tag. getBytes writes the parts back out once and caches the result, which readInto
 * then streams in chunks. editState guards setName, and reset returns every field to its starting
 * state.
 */
package NordaLin;

import java.util.Vector;

/**
 * Represents a message object. Handles marshaling and unmarshaling of message
 * data.
 */

public class RecordMessage extends MessageBase {
	private String name;

	/**
	 * Built lazily by getBytes and kept until reset, so parts changed after the first call are not
	 * re-encoded.
	 */
	private byte[] encoded = null;

	/**
	 * Count of encoded bytes that readInto has already handed out.
	 */
	private int readOffset = 0;

	private MessageParent parent = null;

	private MessageHeader header = null;

	private MessageTrailer trailer = null;

	private int flags = 0;

	private Vector<MessageEntry> entries = new Vector<MessageEntry>();

	private HeaderBlock headerBlock = null;

	/**
	 * Raw records kept by parse; buildBytes does not write them and copyFrom does not copy them.
	 */
	private BasePacket recordA = null;
	private BasePacket recordB = null;
	private MessageBody body = null;
	private ValueList values = null;
	private BasePacket valueRecord = null;
	private BasePacket recordC = null;

	private boolean ready = false;
	private long timestamp = 0;
	private int valueType = 0;
	private boolean readable = true;

	private int mark = 0;

	/**
	 * The values 1 and 2 make checkEditable refuse edits; any other value allows them.
	 */
	private int editState = 0;

	public String getName() {
		return body == null ? "" : body.getName();
	}

	public String getValue() {
		return body == null ? "" : body.getValue();
	}

	public String getDisplayValue() {
		return body == null ? "" : body.getDisplayValue(isTopLevel());
	}

	public boolean isReadable() {
		return readable;
	}

	public void setName(String name) {
		checkEditable();

		if (body == null)
			body = new MessageBody();

		body.setName(name);
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public void setEditState(int editState) {
		this.editState = editState;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		// Accepted range is 0 to 20 inclusive, the same range that valueTypeOf produces.
		if (valueType < 0 || valueType > 20)
			throw new ParseException(202, "Invalid value type.");

		this.valueType = valueType;
	}

	public RecordMessage() {
		reset();
	}

	public MessageHeader getHeader() {
		return header;
	}

	public MessageTrailer getTrailer() {
		return trailer;
	}

	public void setParent(MessageParent parent) {
		this.parent = parent;
	}

	public void setHeader(MessageHeader header) {
		this.header = header;
	}

	public void setTrailer(MessageTrailer trailer) {
		this.trailer = trailer;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public MessageEntry getEntry(int index) {
		return entries.get(index);
	}

	public void addEntry(MessageEntry entry) {
		entries.add(entry);
	}

	public int getEntryCount() {
		return entries.size();
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isTopLevel() {
		// Recurses up through the parents; a message with no parent is top level.
		return parent == null || parent.isTopLevel();
	}

	/**
	 * The header block, body, value list and value record are copied into new objects, while the
	 * parent, header, trailer and entries list are shared with the source. The name field is
	 * copied, but the encoded bytes, read offset, edit state and raw records are not.
	 */
	public void copyFrom(RecordMessage message) {
		this.name = message.name;

		if (message.headerBlock != null) {
			this.headerBlock = new HeaderBlock();

			this.headerBlock.assign(message.headerBlock);
		}

		if (message.body != null) {
			this.body = new MessageBody();

			this.body.assign(message.body);
		}

		if (message.values != null) {
			this.values = new ValueList();

			this.values.assign(message.values);
		}

		if (message.valueRecord != null)
			this.valueRecord = message.valueRecord.copy();

		this.readable = message.readable;
		this.parent = message.parent;
		this.header = message.header;
		this.trailer = message.trailer;
		this.flags = message.flags;
		this.entries = message.entries;
		this.ready = message.ready;
		this.timestamp = message.timestamp;
		this.valueType = message.valueType;
	}

	public void reset() {
		this.headerBlock = null;
		this.recordA = null;
		this.recordB = null;
		this.body = null;
		this.values = null;
		this.valueRecord = null;
		this.recordC = null;

		this.name = "";
		this.encoded = null;
		this.readOffset = 0;
		this.header = null;
		this.trailer = null;

		this.flags = 0;
		// A new vector, so a message that shared the old list through copyFrom keeps that list
		// untouched.
		this.entries = new Vector<MessageEntry>();

		this.ready = false;
		this.timestamp = 0;
		this.valueType = 0;
		this.readable = true;
		this.editState = 0;
		this.parent = null;
	}

	/**
	 * Writes the parts in a fixed order: header block, body, value list, value record. Absent
	 * parts are skipped.
	 */
	private byte[] buildBytes() {
		PacketBuffer buffer = new PacketBuffer();

		if (headerBlock != null)
			buffer.write(headerBlock.encode());

		if (body != null) {
			// Unless the value type is 20, the value and type name are cleared on the message's
			// own body before encoding, not on a copy.
			if (valueType != 20) {
				body.setValue(null);
				body.setTypeName(null);
			}

			buffer.write(body.encode());
		}

		if (values != null)
			buffer.write(values.encode());

		if (valueRecord != null)
			buffer.write(valueRecord.encode());

		return buffer.toByteArray();
	}

	public int getReadOffset() {
		return readOffset;
	}

	public byte[] getBytes() {
		if (encoded == null)
			encoded = buildBytes();

		return encoded;
	}

	public long getLength() {
		return getBytes().length;
	}

	public long getRemaining() {
		return getLength() - readOffset;
	}

	public int readInto(byte[] buffer, int maxLength) {
		// getRemaining calls getBytes, so encoded exists before the copy below. Example: a
		// 10000-byte message read with maxLength 4096 returns 4096, 4096, 1808, then -1.
		if (getRemaining() <= 0)
			return -1;

		int count = (int) (getRemaining() > maxLength ? maxLength : getRemaining());

		System.arraycopy(encoded, readOffset, buffer, 0, count);

		readOffset += count;

		return count;
	}

	public void parse() {
		// Data from all entries is joined into one buffer and read back record by record until
		// nothing is left.
		PacketBuffer buffer = new PacketBuffer();

		for (int i = 0; i < getEntryCount(); i++)
			buffer.write(getEntry(i).getData());

		buffer.rewind();

		while (buffer.available() > 0) {
			BasePacket record = new BasePacket();

			record.read(buffer);

			long id = record.getTag().getLong();

			// A later record with the same tag replaces the earlier part; a tag outside 0x70 to
			// 0x78 throws ParseException 601.
			if (id == 0x70) {
				headerBlock = new HeaderBlock();

				headerBlock.assign(record);
			} else if (id == 0x71) {
				recordA = record;
			} else if (id == 0x72) {
				recordB = record;
			} else if (id == 0x73) {
				body = new MessageBody();

				body.assign(record);
			} else if (id == 0x74) {
				values = new ValueList();

				values.assign(record);
			} else if (id == 0x77 || id == 0x75 || id == 0x76) {
				valueRecord = record;
				// Tags 0x75, 0x76 and 0x77 all land in valueRecord, and the value type is taken
				// from this record.
				valueType = valueTypeOf(record);
			} else if (id == 0x78) {
				recordC = record;
			} else
				throw new ParseException(601, "Malformed data.");
		}
	}

	/**
	 * Items are read as key and value pairs: even indexes hold names, odd indexes hold values. If
	 * the count is odd, the last item has no value and its entry stays null.
	 */
	public String[] getValueStrings() {
		if (values == null)
			return new String[0];

		String[] result = new String[values.getCount()];

		// Example: with four items, i takes 0 and 2, filling names at 0 and 2 and values at 1 and
		// 3.
		for (int i = 0; i + 1 < values.getCount(); i += 2) {
			result[i] = values.getItem(i).getString();

			BasePacket packet = values.getItem(i + 1);

			// Each value is rendered by the first packet type test it passes. A null packet gives
			// the text (null), and when the string read in the last branch throws, the exception
			// message becomes the value.
			if (packet.isNull())
				result[i + 1] = "(null)";
			else if (packet.isBoolean())
				result[i + 1] = packet.getBoolean() + "";
			else if (packet.isByte())
				result[i + 1] = packet.getByte() + "";
			else if (packet.isShort())
				result[i + 1] = packet.getShort() + "";
			else if (packet.isInt())
				result[i + 1] = packet.getInt() + "";
			else if (packet.isLong())
				result[i + 1] = packet.getLong() + "";
			else if (packet.isFloat())
				result[i + 1] = packet.getFloat() + "";
			else if (packet.isDouble())
				result[i + 1] = packet.getDouble() + "";
			else if (packet.isDecimal())
				result[i + 1] = packet.getDecimal() + "";
			else if (packet.isDate())
				result[i + 1] = packet.getDate() + "";
			else if (packet.isTime())
				result[i + 1] = packet.getTime() + "";
			else {
				try {
					result[i + 1] = values.getItem(i + 1).getString();
				} catch (ParseException ex) {
					result[i + 1] = ex.getMessage();
				}
			}
		}

		return result;
	}

	private void checkEditable() {
		// Only setName calls this in the shown code, so the other setters are not blocked.
		if (editState == 1)
			throw new ParseException(605, "Outgoing messages cannot be edited.");
		else if (editState == 2)
			throw new ParseException(605, "Incoming messages cannot be edited.");
	}

	static int valueTypeOf(BasePacket packet) {
		// A record tagged 0x75 is type 20 whatever its packet type. Otherwise the listed packet
		// type codes map to 0 through 18, and any other code maps to 19.
		if (packet.getTag().getLong() == 0x75)
			return 20;

		switch (packet.getType()) {
		case 0x40:
			return 0;
		case 0x41:
		case 0x42:
		case 0x56:
			return 1;
		case 0x43:
		case 0x52:
		case 0x70:
			return 4;
		case 0x44:
		case 0x53:
		case 0x80:
			return 5;
		case 0x50:
			return 2;
		case 0x51:
			return 6;
		case 0x71:
		case 0x54:
			return 8;
		case 0x55:
		case 0x81:
			return 9;
		case 0x60:
			return 3;
		case 0x61:
			return 7;
		case 0x72:
			return 10;
		case 0x73:
			return 13;
		case 0x84:
		case 0x74:
		case 0x94:
			return 12;
		case 0x82:
			return 11;
		case 0x83:
			return 14;
		case 0x98:
			return 15;
		case 0xA0:
		case 0xB0:
			return 16;
		case 0xA1:
		case 0xB1:
			return 17;
		case 0xA3:
		case 0xB3:
			return 18;
		default:
			return 19;
		}
	}
}
