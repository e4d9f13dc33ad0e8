package NordaLin;

/** The body record (tag 0x73): name, value and type name as its children 0, 1 and 2. */
class MessageBody extends HeaderBlock {
    public MessageBody() {
        super(0x73);
    }

    public String getName() {
        return text(0);
    }

    public String getValue() {
        return text(1);
    }

    /** The value alone at top level, "name=value" inside another message. */
    public String getDisplayValue(boolean topLevel) {
        // With name a and value 1, top level gives 1 and nested gives a=1.
        return topLevel ? getValue() : getName() + "=" + getValue();
    }

    public void setName(String name) {
        set(0, name);
    }

    public void setValue(String value) {
        set(1, value);
    }

    public void setTypeName(String typeName) {
        set(2, typeName);
    }

    private String text(int index) {
        BasePacket child = record.getChild(index);
        // A missing or null child reads as an empty string, never as null.
        return child == null || child.isNull() ? "" : child.getString();
    }

    private void set(int index, String text) {
        // A null text passes null to setChild instead of a string node.
        record.setChild(text == null ? null : record.newString(text), index);
    }
}
