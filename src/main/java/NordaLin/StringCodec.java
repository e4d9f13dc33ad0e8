/*
 * Turns expression values into MySQL wire strings and reads them back. encode walks the list in
 * order and writes 0xFB for each null value. Any other value is written as formatted text, either
 * raw with a trailing zero byte or behind writeString's length prefix. readString reverses only
 * the length-prefixed form. The caller passes the character set each time, so the writer and the
 * reader must agree on it.
 */
package NordaLin;

import java.nio.charset.Charset;
import java.text.Format;

/**
 * Writes and reads MySQL protocol strings: length-encoded (or NUL-terminated), NULL as 0xFB.
 */
public final class StringCodec {
    private StringCodec() {
    }

    /**
     * Each expression's value, put through format (or toString) and, in the quoted style, made a
     * SQL string literal, written in the options' character set.
     */
    public static byte[] encode(ConnectionSettings options, ExpressionList expressions, boolean nullTerminated,
            Format format, int style) throws CodedException {
        BinaryWriter writer = new BinaryWriter();
        for (int i = 0; i < expressions.size(); i++) {
            Object value = expressions.get(i).getValue();
            // A null value is the single 0xFB byte in the zero-terminated form too, and it skips
            // formatting and quoting.
            if (value == null) {
                writer.writeByte(0xFB);
                continue;
            }
            String text = format != null ? format.format(value) : value.toString();
            if (style == QueryContext.STYLE_QUOTED) {
                // Doubling the inner quotes keeps the literal intact: O'Brien becomes 'O''Brien'.
                text = "'" + text.replace("'", "''") + "'";
            }
            if (nullTerminated) {
                writer.writeBytes(text.getBytes(options.getCharset()));
                writer.writeByte(0);
            } else {
                writeString(writer, text, options.getCharset());
            }
        }
        return writer.toByteArray();
    }

    public static void writeString(BinaryWriter writer, String value, Charset charset) {
        byte[] bytes = value.getBytes(charset);
        long length = bytes.length;
        // The prefix counts encoded bytes, not characters: a 300-byte value gets 0xFC followed by
        // 2C 01.
        if (length < 251) {
            writer.writeByte((int) length);
        } else if (length < 0x10000) {
            writer.writeByte(0xFC);
            writer.writeLittleEndian(length, 2);
        } else if (length < 0x1000000) {
            writer.writeByte(0xFD);
            writer.writeLittleEndian(length, 3);
        } else {
            writer.writeByte(0xFE);
            writer.writeLittleEndian(length, 8);
        }
        writer.writeBytes(bytes);
    }

    /** Null for the NULL marker 0xFB. */
    public static String readString(BinaryReader reader, Charset charset) {
        int first = reader.readByte() & 0xFF;
        long length;
        if (first == 0xFB) {
            return null;
        } else if (first == 0xFC) {
            length = reader.readLittleEndian(2);
        } else if (first == 0xFD) {
            length = reader.readLittleEndian(3);
        } else if (first == 0xFE) {
            length = reader.readLittleEndian(8);
        } else {
            // Any first byte below 0xFB is itself the length.
            length = first;
        }
        return new String(reader.readBytes((int) length), charset);
    }
}
