package NordaLin;

import java.util.Vector;

/** The value of a message field: its items in order. */
class MessageValue {
    public Vector<MessageItem> items = new Vector<MessageItem>();
}
