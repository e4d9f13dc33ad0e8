package NordaLin;

/** An algorithm identifier: a SEQUENCE holding an OBJECT IDENTIFIER, kept in dotted form, and its parameters. */
class AlgorithmIdentifier {
    public String oid;
    private byte[] parameters = Constants.DEFAULT_BYTES;

    /** Reads the SEQUENCE; the parameters after the OID are kept as they came, to be written back. */
    public void decode(MessageReader reader) {
        reader.beginSequence();
        oid = toOid(reader.readBytes());
        parameters = reader.readExtraBytes();
        reader.endSequence();
    }

    public void encode(MessageWriter writer) {
        writer.beginSequence();
        // Tag 6 is the universal OBJECT IDENTIFIER tag.
        writer.write(6, fromOid(oid));
        writer.writeExtraBytes(parameters);
        writer.endSequence();
    }

    /** Decodes OBJECT IDENTIFIER contents into dotted form. */
    static String toOid(byte[] contents) {
        StringBuilder text = new StringBuilder();
        long arc = 0;
        for (byte b : contents) {
            // Each byte adds seven bits and a clear high bit ends the arc: 0x86 0x48 gives
            // 6*128+72 = 840.
            arc = arc << 7 | (b & 0x7f);
            if ((b & 0x80) == 0) {
                if (text.length() == 0) {
                    // The first value packs two arcs as 40*a+b with a at most 2, so 42 gives 1.2
                    // and 100 gives 2.20.
                    long first = Math.min(arc / 40, 2);
                    text.append(first).append('.').append(arc - first * 40);
                } else {
                    text.append('.').append(arc);
                }
                arc = 0;
            }
        }
        return text.toString();
    }

    /** Encodes a dotted OID as OBJECT IDENTIFIER contents. */
    static byte[] fromOid(String oid) {
        String[] arcs = oid.split("\\.");
        OutputBuffer out = new OutputBuffer();
        // Starts at the second arc because the first is folded into it: 1.2.840 writes 42, then
        // 840.
        for (int i = 1; i < arcs.length; i++) {
            out.writeBase128(Long.parseLong(arcs[i]) + (i == 1 ? Long.parseLong(arcs[0]) * 40 : 0));
        }
        return out.toByteArray();
    }
}
