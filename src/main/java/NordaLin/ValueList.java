package NordaLin;

/** The value list record (tag 0x74): its children are the items. */
class ValueList extends HeaderBlock {
    public ValueList() {
        super(0x74);
    }

    public int getCount() {
        // A missing children list counts as zero items rather than an error.
        return record.children == null ? 0 : record.children.size();
    }

    public BasePacket getItem(int index) {
        return record.getChild(index);
    }
}
