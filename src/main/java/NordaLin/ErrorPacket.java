package NordaLin;

import java.math.BigInteger;

/** An error packet: an INTEGER code and a message string, read after its tag. */
class ErrorPacket {
    public int code;
    public String message = "";

    /** Reads the length and contents of a packet whose tag has been read already. */
    public void decode(MessageReader reader, int tag) {
        reader.beginContents();
        // The bytes are read as a signed, big-endian two's-complement number, and intValue keeps
        // only the low 32 bits.
        code = new BigInteger(reader.readBytes()).intValue();
        message = reader.readString();
        reader.endSequence();
    }
}
