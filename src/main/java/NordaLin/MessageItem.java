package NordaLin;

/** One item of a message field's value: the contents of one element. */
class MessageItem {
    /**
     * This starts as the shared default bytes; readFields replaces it with an element's contents.
     */
    public byte[] data = Constants.DEFAULT_BYTES;
}
