package NordaLin;

/** An extension: SEQUENCE of an OID, an optional BOOLEAN critical flag and an OCTET STRING value. */
class Extension {
    public String oid;
    public boolean critical = false;
    public byte[] value = Constants.DEFAULT_BYTES;

    public void decode(MessageReader reader) {
        reader.beginSequence();
        oid = AlgorithmIdentifier.toOid(reader.readBytes());
        if (reader.peekTag() == 1) {
            critical = reader.readBytes()[0] != 0;
        }
        value = reader.readBytes();
        reader.endSequence();
    }
}
