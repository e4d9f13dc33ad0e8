package NordaLin;

/** A column definition packet: a column name and a type name, read after its tag. */
class ColumnDefinitionPacket {
    public String name = "";
    public String typeName = "";

    /** Reads the length and contents of a packet whose tag has been read already. */
    public void decode(MessageReader reader) {
        reader.beginContents();
        name = reader.readString();
        typeName = reader.readString();
        // The name comes before the type name; reading in another order swaps the fields.
        reader.endSequence();
    }
}
