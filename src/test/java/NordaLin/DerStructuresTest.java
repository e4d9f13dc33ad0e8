/*
 * Tests decoding and re-encoding of several DER-style structures through MessageReader and
 * MessageWriter. Each case parses a hex fixture, checks the fields the decoder filled in and,
 * where the structure has an encoder, writes it back and compares bytes. The three tests cover
 * full round trips, absent optional parts with their defaults, and long-form lengths plus
 * malformed lengths that must raise ParseException.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DerStructuresTest {
    /**
     * Spaces are stripped first because HexFormat.parseHex accepts only hex digits, so fixtures
     * can be written in readable byte groups.
     */
    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    static MessageReader in(String s) {
        return new MessageReader(hex(s));
    }

    @Test
    void decodesEachStructureAndEncodesBack() {
        // The outer 30 1B holds 27 bytes: an 11-byte algorithm sequence, the 4-byte octet string
        // "ab" and a 12-byte nested sequence that lands in optionalParams.
        String der = "30 1B 30 09 06 05 2B 0E 03 02 1A 05 00 04 02 61 62 30 0A 31 03 04 01 07 04 01 70 05 00";
        AlgorithmParams params = new AlgorithmParams();
        params.decode(in(der));
        assertEquals("1.3.14.3.2.26", params.algorithm.oid);
        assertArrayEquals("ab".getBytes(), params.parameters);
        ProtoMessage message = params.optionalParams;
        // Inside the nested 30 0A, the set 31 03 yields one entry whose single item carries {7},
        // the next octet string gives payload {0x70}, and the unparsed trailing 05 00 is kept raw
        // in extraBytes.
        assertArrayEquals(new byte[] {7}, message.entries.get(0).value.items.get(0).data);
        assertArrayEquals(new byte[] {0x70}, message.payload);
        assertArrayEquals(new byte[] {5, 0}, message.extraBytes);
        MessageWriter writer = new MessageWriter();
        params.encode(writer);
        // The bytes must come back identical, so extraBytes has to be written out unchanged on
        // encode.
        assertArrayEquals(hex(der), writer.toByteArray());

        BinaryRecord record = new BinaryRecord();
        record.read(in("A3 09 04 01 01 30 01 02 31 01 03"), 0xA3);
        assertArrayEquals(new byte[] {2}, record.firstPart);
        assertArrayEquals(new byte[] {3}, record.secondPart);
        writer = new MessageWriter();
        record.write(writer, 0xA3);
        // The writer tags every part 04, so the 30 and 31 tags that were read are not preserved in
        // the output.
        assertArrayEquals(hex("A3 09 04 01 01 04 01 02 04 01 03"), writer.toByteArray());

        ListDecoder lists = new ListDecoder();
        // The tag 48 is 0x30. A0 holds two octet strings for sequences, and A1 holds one extension
        // whose 01 01 FF sets critical.
        lists.decode(in("30 17 A0 06 04 01 01 04 01 02 A1 0D 30 0B 06 03 55 1D 0F 01 01 FF 04 01 05"), 48);
        assertArrayEquals(new byte[] {2}, lists.sequences.get(1).data);
        Extension extension = lists.extensions.get(0);
        assertEquals("2.5.29.15", extension.oid);
        assertTrue(extension.critical);
        assertArrayEquals(new byte[] {5}, extension.value);

        ParsedPayload payload = new ParsedPayload();
        payload.read(in("FF FF 0C 02 68 69 04 01 09 00 00"), 2);
        assertEquals("hi", payload.name);
        assertArrayEquals(new byte[] {9}, payload.data);

        ResponsePacketHolder error = new ResponsePacketHolder();
        // The outer tag decides which packet is filled: A0 fills secondPacket with a code and
        // message, while 30 fills firstPacket with a name and type name.
        error.readPacket(in("A0 06 02 01 05 0C 01 78"));
        assertEquals(5, error.secondPacket.code);
        assertEquals("x", error.secondPacket.message);
        ResponsePacketHolder column = new ResponsePacketHolder();
        column.readPacket(in("30 08 0C 01 63 0C 03 49 4E 54"));
        assertEquals("c", column.firstPacket.name);
        assertEquals("INT", column.firstPacket.typeName);
    }

    @Test
    void optionalPartsAndDefaults() {
        AlgorithmParams params = new AlgorithmParams();
        // With no algorithm sequence present, the decoder supplies the default OID. Encoding
        // writes it out explicitly, so the output grows from 6 to 19 bytes, 0x11 of them after the
        // outer header.
        params.decode(in("30 04 04 02 61 62"));
        assertEquals("2.16.840.1.101.3.4.2.1", params.algorithm.oid);
        assertNull(params.optionalParams);
        MessageWriter writer = new MessageWriter();
        params.encode(writer);
        assertArrayEquals(hex("30 11 30 0B 06 09 60 86 48 01 65 03 04 02 01 04 02 61 62"), writer.toByteArray());

        ListDecoder lists = new ListDecoder();
        // An empty A1 gives an empty list rather than null, while sequences stays null for this
        // input.
        lists.decode(in("30 04 A1 00 A0 00"), 48);
        assertNull(lists.sequences);
        assertTrue(lists.extensions.isEmpty());
        lists = new ListDecoder();
        // With no A1 at all, extensions stays null, so null and empty mean different things to
        // callers.
        lists.decode(in("30 00"), 48);
        assertNull(lists.extensions);

        BinaryRecord record = new BinaryRecord();
        record.read(in("A3 06 04 00 31 00 30 00"), 0xA3);
        // Here firstPart stays null even though a 30 element is present, so callers must
        // null-check it.
        assertNull(record.firstPart);
        assertNotNull(record.secondPart);
    }

    @Test
    void longLengthsAndLimits() {
        BinaryRecord record = new BinaryRecord();
        record.bytes = new byte[300];
        MessageWriter writer = new MessageWriter();
        record.write(writer, 48);
        byte[] der = writer.toByteArray();
        // 300 bytes need long-form lengths. The inner 04 82 01 2C gives 0x012C = 300, and the
        // outer 30 82 01 30 gives 0x0130 = 304, which is 300 plus the 4-byte inner header.
        assertArrayEquals(hex("30 82 01 30 04 82 01 2C"), java.util.Arrays.copyOf(der, 8));
        BinaryRecord back = new BinaryRecord();
        back.read(new MessageReader(der), 48);
        assertEquals(300, back.bytes.length);

        // The inner element declares 5 bytes, but the outer sequence holds only 3.
        assertThrows(ParseException.class, () -> new BinaryRecord().read(in("30 03 04 05 01 02 03"), 48));
        // The outer sequence is empty while an octet string follows outside it, and this must
        // throw as well.
        assertThrows(ParseException.class, () -> new BinaryRecord().read(in("30 00 04 00"), 48));
        assertThrows(ParseException.class, () -> new ParsedPayload().read(in("0C 00 04 00"), 0));
    }
}
