/*
 * Tests four byte-level components: RecordMessage, which joins entries, parses tagged records and
 * serves encoded bytes; ParameterBlock and PacketWriter encoding and decoding; FrameReader cutting
 * a stream into typed frames; and StreamCopyTask copying an input to an output. parsed() adds
 * every hex entry before calling parse once, so a record may span entries.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class RecordsPacketsFramesTest {
    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    static RecordMessage parsed(String... entries) {
        RecordMessage message = new RecordMessage();
        for (String entry : entries) {
            message.addEntry(new MessageEntry(hex(entry)));
        }
        message.parse();
        return message;
    }

    static final String HEAD = "BF 70 01 00";
    static final String BODY = "BF 73 0D 00 80 02 84 6E 80 02 84 76 80 02 84 74";
    static final String VALUES = "BF 74 1F 00 80 02 84 61 80 02 43 05 80 02 84 62 80 01 40 80 02 84 63 A0 01 00 80 02 84 64 80 02 41 01";

    @Test
    void parsesRecordsAndReadsBytesBack() {
        String all = HEAD + "9F 71 01 00 9F 72 01 00" + BODY + VALUES
                + "9F 76 02 44 01 9F 77 02 50 01 9F 78 01 00 9F 75 02 43 07";
        String text = all.replace(" ", "");
        // Cutting at 30 hex characters, which is byte 15, splits the message inside BODY. This
        // works because HEAD and the two 4-byte records before it take 12 bytes, so parse has to
        // join the entries first.
        RecordMessage message = parsed(text.substring(0, 30), text.substring(30));
        assertEquals(20, message.getValueType());
        assertEquals("n", message.getName());
        // Values are flattened into name and value pairs. A null shows as "(null)" and a
        // non-string value as a fixed message.
        assertArrayEquals(new String[] {"a", "5", "b", "(null)", "c", "The value is not a string.", "d", "true"},
                message.getValueStrings());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[16];
        // readInto returns the count it filled or -1 at the end, and each count is appended until
        // the message is exhausted.
        for (int n; (n = message.readInto(chunk, 7)) != -1; ) {
            out.write(chunk, 0, n);
        }
        // The bytes served keep HEAD, BODY, VALUES and the 9F 75 record in that order, and leave
        // out the 9F 71, 72, 76, 77 and 78 records.
        assertArrayEquals(hex(HEAD + BODY + VALUES + "9F 75 02 43 07"), out.toByteArray());
        assertEquals("v", message.getValue());
        RecordMessage copy = new RecordMessage();
        copy.copyFrom(message);
        assertArrayEquals(out.toByteArray(), copy.getBytes());
    }

    @Test
    void valueTypesEditStatesAndMalformedRecords() {
        RecordMessage message = parsed(BODY + "9F 76 02 44 01");
        assertEquals(5, message.getValueType());
        assertEquals("v", message.getValue());
        message.getBytes(); // encoding any value type but 20 clears the body's value
        assertEquals("", message.getValue());
        // Value type 21 is refused with code 202, and -1 is refused too.
        assertEquals(202, assertThrows(ParseException.class, () -> message.setValueType(21)).getCode());
        assertThrows(ParseException.class, () -> message.setValueType(-1));
        // Edit state 1 refuses edits with a message, 2 refuses them with code 605, and 3 allows
        // them.
        message.setEditState(1);
        assertEquals("Outgoing messages cannot be edited.", assertThrows(ParseException.class, () -> message.setName("x")).getMessage());
        message.setEditState(2);
        assertEquals(605, assertThrows(ParseException.class, () -> message.setName("x")).getCode());
        message.setEditState(3);
        message.setName("x");
        // Tag 9F 79 is rejected with 601, and 9F 70 declares 5 bytes where only 1 follows.
        assertEquals(601, assertThrows(ParseException.class, () -> parsed("9F 79 01 00")).getCode());
        assertThrows(ParseException.class, () -> parsed("9F 70 05 00"));
    }

    @Test
    void parameterBlockChildPositions() {
        ParameterBlock block = new ParameterBlock();
        block.setFirstValue(7);
        block.setFourthValue(9);
        PacketBuffer buffer = new PacketBuffer();
        buffer.write(block.encode());
        assertArrayEquals(hex("E0 12 11"), Arrays.copyOf(buffer.toByteArray(), 3));
        ParameterBlock back = new ParameterBlock();
        back.read(buffer);
        // The numbering differs between setters and getters: setFirstValue is read by
        // getSecondLong and setFourthValue by getFifthLong, while the unset fields read 0. A fresh
        // block reports -1 for the fifth.
        assertEquals(0, back.getFirstInt());
        assertEquals(7, back.getSecondLong());
        assertEquals(0, back.getThirdLong());
        assertEquals(9, back.getFifthLong());
        assertEquals(-1, new ParameterBlock().getFifthLong());
    }

    @Test
    void packetWriterEncodesAndDecodesPartialInput() {
        PacketWriter writer = new PacketWriter();
        writer.headerCodec.messageId = 300;
        writer.bodyCodec.data = "hello".getBytes();
        OutputBuffer out = new OutputBuffer();
        writer.encode(out);
        byte[] bytes = out.toByteArray();
        // The header id 300 is written as 80 02 01 2C (0x012C) and the body as 81 05 "hello", and
        // both sit inside 30 0B, which covers 11 bytes.
        assertArrayEquals(hex("30 0B 80 02 01 2C 81 05 68 65 6C 6C 6F"), bytes);
        PacketWriter reader = new PacketWriter();
        assertEquals(13, reader.decode(bytes, 0));
        assertTrue(reader.complete);
        assertEquals(300, reader.headerCodec.messageId);
        assertEquals("hello", new String(reader.bodyCodec.data));
        // decode returns the bytes it consumed. From 9 bytes it takes the 2-byte outer header, the
        // 4-byte header field and the 2-byte body tag and length, which is 8. From 5 bytes it
        // takes 2 + 2, which is 4, because the header field is incomplete.
        assertEquals(8, reader.decode(Arrays.copyOf(bytes, 9), 0));
        assertFalse(reader.complete || reader.bodyCodec.complete);
        assertEquals(4, reader.decode(Arrays.copyOf(bytes, 5), 0));
        assertFalse(reader.headerCodec.complete);
    }

    @Test
    void frameReaderCutsFramesAndKeepsLeftover() throws Exception {
        // The transform passes bytes straight to the sink that FrameReader installs through
        // setSink.
        FrameReader frames = new FrameReader(new StreamTransform() {
            ByteSink sink;

            public void setSink(ByteSink sink) {
                this.sink = sink;
            }

            public void write(byte[] b, int offset, int length) {
                sink.write(b, offset, length);
            }
        });
        // Each frame is a type byte, a 3-byte big-endian length and the payload, and the payload
        // field returned holds the whole frame, header included. Here the frames are type 1 with 2
        // bytes and type 2 with 1 byte, followed by a partial third frame.
        byte[] data = hex("01 00 00 02 AA BB 02 00 00 01 CC 03 00");
        // Three bytes are not yet a full header, so readFrame returns null.
        frames.write(data, 0, 3);
        assertNull(frames.readFrame());
        frames.write(data, 3, 5);
        Frame first = frames.readFrame();
        assertEquals(1, first.type);
        assertArrayEquals(Arrays.copyOf(data, 6), first.payload);
        assertNull(frames.readFrame());
        // The 5 bytes complete the type 2 frame, and the 03 00 after it stays buffered.
        frames.write(data, 8, 5);
        assertEquals(2, frames.readFrame().type);
        assertNull(frames.readFrame());
        frames.write(hex("00 00 DD"), 0, 3);
        // The 00 00 completes a zero-length type 3 frame, and DD is left over.
        assertArrayEquals(hex("03 00 00 00"), frames.readFrame().payload);
        frames.setSizeHint(5);
        frames.write(data, 0, 6);
        // The leftover DD now heads the buffer, so the header DD 01 00 00 declares 65536 bytes,
        // far above the hint of 5.
        assertThrows(ParseException.class, frames::readFrame);
    }

    @Test
    void streamCopyTaskCopiesAll() {
        byte[] data = new byte[10000];
        new java.util.Random(1).nextBytes(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamCopyTask task = new StreamCopyTask();
        // The method references serve as the input and output. The seeded Random makes the 10000
        // bytes repeatable.
        task.addInput(new ByteArrayInputStream(data)::read);
        task.addOutput(out::write);
        task.runTask();
        assertArrayEquals(data, out.toByteArray());
    }
}
