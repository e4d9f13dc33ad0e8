package NordaLin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/** Reads DER elements (tag, short or long length, contents) from a byte array, nested elements within limits. */
class MessageReader {
    private final byte[] data;
    /**
     * These are the end positions of the entered elements, innermost on top. An empty stack means
     * the whole array.
     */
    private final Deque<Integer> limits = new ArrayDeque<>();
    private int position = 0;

    public MessageReader(byte[] data) {
        this.data = data;
    }

    private int limit() {
        return limits.isEmpty() ? data.length : limits.peek();
    }

    private int next() {
        // A read never crosses the end of the innermost entered element.
        if (position >= limit()) {
            throw new ParseException(601, "Read past the end of the element.");
        }
        return data[position++] & 0xff;
    }

    /** Returns the next element's tag without reading it, or -1 when the current element has no more. */
    public int peekTag() {
        // Looks at the byte without moving position.
        return hasMore() ? data[position] & 0xff : -1;
    }

    public int readTag() {
        return next();
    }

    private int readLength() {
        int length = next();
        // In the long form, the low 7 bits count the length octets that follow: 82 01 00 gives
        // 256.
        if (length >= 0x80) {
            int octets = length & 0x7f;
            length = 0;
            for (int i = 0; i < octets; i++) {
                length = length << 8 | next();
            }
        }
        // The length must fit inside the current element, so nested limits never reach past their
        // parent's.
        if (length > limit() - position) {
            throw new ParseException(601, "Read past the end of the element.");
        }
        return length;
    }

    /** Enters the contents of an element whose tag has been read already. */
    public void beginContents() {
        int length = readLength();
        // The contents end at position + length, and reads inside them stop there.
        limits.push(position + length);
    }

    public void beginSequence() {
        beginSequence(48);
    }

    /** Reads the given tag and enters that element's contents. */
    public void beginSequence(int tag) {
        if (readTag() != tag) {
            throw new ParseException(601, "Unexpected tag.");
        }
        beginContents();
    }

    /** Leaves the element entered last, skipping what was not read of it. */
    public void endSequence() {
        // Jumps to the element's end, so unread children are skipped. Each call must pair with a
        // begin; with none entered, pop throws NoSuchElementException.
        position = limits.pop();
    }

    public boolean hasMore() {
        return position < limit();
    }

    /** Reads the next element, whatever its tag, and returns its contents. */
    public byte[] readBytes() {
        readTag();
        int length = readLength();
        // Moves past the contents and returns a copy of them.
        position += length;
        return Arrays.copyOfRange(data, position - length, position);
    }

    public String readString() {
        // The contents are decoded as UTF-8 whatever the tag.
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    /** Returns the raw bytes left in the current element. */
    public byte[] readExtraBytes() {
        // Leaves position at the element's end; the result is empty when nothing remains.
        byte[] rest = Arrays.copyOfRange(data, position, limit());
        position = limit();
        return rest;
    }

    public void seek(int position) {
        // The new position is not checked against any limit.
        this.position = position;
    }

    /** Reads the end-of-contents octets (0, 0) that close a record. */
    public void endRecord() {
        // Both the tag octet and the length octet must be 0.
        if (readTag() != 0 || readLength() != 0) {
            throw new ParseException(601, "Missing end of record.");
        }
    }
}
