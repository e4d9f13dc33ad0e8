package NordaLin;

import java.util.Vector;

/** The header record (tag 0x70) of a message; the other record parts extend it and keep their record node alike. */
class HeaderBlock {
    /**
     * Subclasses read and write their fields through this record's children; assign replaces it.
     */
    protected BasePacket record;

    public HeaderBlock() {
        this(0x70);
    }

    protected HeaderBlock(long tag) {
        record = new BasePacket();
        record.tagNumber = tag;
        record.children = new Vector<BasePacket>();
    }

    public void assign(BasePacket packet) {
        // The packet is shared, not copied, so later changes to it show here too.
        record = packet;
    }

    /** Takes a copy of the other part's record. */
    public void assign(HeaderBlock block) {
        record = block.record.copy();
    }

    public byte[] encode() {
        return record.encode();
    }
}
