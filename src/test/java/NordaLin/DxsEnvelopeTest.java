/*
 * Tests the header segment parser, which takes its element and segment delimiters from the header
 * itself. code() runs parsing, validation and the control-number check in that order, and returns
 * the ParseException code from whichever step fails.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DxsEnvelopeTest {
    private static int code(String text) {
        DxsInterchangeSyntax syntax = new DxsInterchangeSyntax();
        return assertThrows(ParseException.class, () -> {
            Segment segment = syntax.parseSegment(new SegmentReader(), text);
            syntax.validateSegment(segment);
            syntax.checkControlNumber(segment);
        }).getCode();
    }

    @Test
    void parsesHeaderWithItsOwnDelimiters() {
        DxsInterchangeSyntax syntax = new DxsInterchangeSyntax();
        // The same header parses with "|" and a newline just as with "*" and "~". The count of 6
        // excludes the id, getValue is zero-based after the id, and the version is the first five
        // characters of 004020UCS.
        Segment segment = syntax.parseSegment(new SegmentReader(), "DXS|1234567|DX|004020UCS|1|9876543|P\n");
        syntax.validateSegment(segment);
        syntax.checkControlNumber(segment);
        assertEquals("DXS", segment.getId());
        assertEquals(6, segment.getElementCount());
        assertEquals("9876543", segment.getValue(4));
        assertEquals("00402", syntax.getVersion());
        assertTrue(syntax.isVersionSupported());
    }

    @Test
    void badHeadersAreRefused() {
        // The refusals shown are: 1102 for too few elements, 1099 for an 11-digit first element,
        // 1106 and 1107 for an unknown DY or X value, 1101 for an empty element, and 1003 for a
        // segment id other than DXS.
        assertEquals(1102, code("DXS*1234567*DX~"));
        assertEquals(1099, code("DXS*12345678901*DX*004020UCS*1*9876543*P~"));
        assertEquals(1106, code("DXS*1234567*DY*004020UCS*1*9876543*P~"));
        assertEquals(1107, code("DXS*1234567*DX*004020UCS*1*9876543*X~"));
        assertEquals(1101, code("DXS*1234567*DX*004020UCS**9876543*P~"));
        assertEquals(1003, code("ISA*1234567*DX*004020UCS*1*9876543*P~"));
        DxsInterchangeSyntax syntax = new DxsInterchangeSyntax();
        // Parsing alone records the version, and 00401 is reported as unsupported rather than
        // thrown.
        syntax.parseSegment(new SegmentReader(), "DXS*1234567*DX*004010UCS*1*9876543*P~");
        assertFalse(syntax.isVersionSupported());
    }
}
