package NordaLin;

import java.util.ArrayDeque;
import java.util.Deque;

/** Writes DER elements; a sequence's tag and length are written when it ends. */
class MessageWriter {
    /**
     * Buffers of the open sequences, innermost on top; the bottom one holds the finished output.
     */
    private final Deque<OutputBuffer> open = new ArrayDeque<>();
    private final Deque<Integer> tags = new ArrayDeque<>();

    public MessageWriter() {
        open.push(new OutputBuffer());
    }

    public void beginSequence() {
        beginSequence(48);
    }

    public void beginSequence(int tag) {
        tags.push(tag);
        // Contents go into a fresh buffer until endSequence, when their length is known.
        open.push(new OutputBuffer());
    }

    public void endSequence() {
        OutputBuffer inner = open.pop();
        // The tag and length are prefixed only now; then the whole element is appended to the
        // enclosing buffer.
        inner.wrapInTag(tags.pop());
        open.peek().write(inner.toByteArray());
    }

    /** Writes one element with the given tag and contents. */
    public void write(int tag, byte[] contents) {
        beginSequence(tag);
        open.peek().write(contents);
        endSequence();
    }

    /** Writes an OCTET STRING. */
    public void writeBytes(byte[] bytes) {
        write(4, bytes);
    }

    /** Writes raw bytes, with no tag or length. */
    public void writeExtraBytes(byte[] bytes) {
        open.peek().write(bytes);
    }

    public byte[] toByteArray() {
        // Returns the bottom buffer, which does not yet hold sequences that are still open.
        return open.getLast().toByteArray();
    }
}
