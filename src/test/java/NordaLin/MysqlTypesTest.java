/*
 * Tests MysqlTypes conversions between Java values and binary-protocol bytes, the mapping between
 * SQL type codes and names, text conversion of values, and TypeRouter's command dispatch. write()
 * encodes one value into a BinaryWriter with UTF-8, and read() decodes bytes back, so most cases
 * are write-then-read round trips. req() builds raw request bodies for the router.
 */
package NordaLin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Timestamp;
import org.junit.jupiter.api.Test;

class MysqlTypesTest {
    static byte[] write(int type, Object value) throws Exception {
        BinaryWriter w = new BinaryWriter();
        MysqlTypes.writeBinaryValue(type, w, UTF_8, 0, new RowValues(value));
        return w.toByteArray();
    }

    static Object read(int type, byte[] bytes) {
        return MysqlTypes.readBinaryValue(type, new BinaryReader(bytes), UTF_8);
    }

    @Test
    void binaryValues() throws Exception {
        // Each row gives a type code, the value written and the value expected back. The decimal
        // comes back as the text "1.50", true comes back as byte 1, 300 comes back as a short, and
        // type 6 always reads null.
        Object[][] cases = {{0, new BigDecimal("1.50"), "1.50"}, {1, true, (byte) 1}, {1, (byte) -3, (byte) -3},
            {2, 300, (short) 300}, {3, -7, -7}, {4, 1.5f, 1.5f}, {5, 2.25, 2.25}, {8, 1L << 40, 1L << 40},
            {15, "é", "é"}, {253, "x".repeat(300), "x".repeat(300)}, {6, "x", null}};
        for (Object[] c : cases) {
            assertEquals(c[2], read((int) c[0], write((int) c[0], c[1])), "type " + c[0]);
        }
        // A 300-character string is prefixed with FC and a 2-byte little-endian length: 44 + 1 ×
        // 256 = 300.
        assertArrayEquals(new byte[] {(byte) 0xFC, 44, 1}, java.util.Arrays.copyOf(write(253, "x".repeat(300)), 3));
        DateValue v = new DateValue(2026, 12, 12, 9, 21, 5);
        // The date form is a length byte of 4, the year 2026 as little-endian EA 07 (0x07EA), then
        // month and day. The time fields are dropped.
        assertArrayEquals(new byte[] {4, (byte) 0xEA, 7, 12, 12}, write(10, v));
        // The time form is 12 bytes: a sign byte, 4 day bytes, hour, minute and second, then 4
        // microsecond bytes. The date is dropped, which is why it reads back as 1970-01-01 below.
        assertArrayEquals(new byte[] {12, 0, 0, 0, 0, 0, 9, 21, 5, 0, 0, 0, 0}, write(11, v));
        byte[] dt = write(12, Timestamp.valueOf("2026-12-12 09:21:05"));
        // A Timestamp writes 11 bytes: the date as in type 10, the time fields, and 4 zero
        // microsecond bytes.
        assertArrayEquals(new byte[] {11, (byte) 0xEA, 7, 12, 12, 9, 21, 5, 0, 0, 0, 0}, dt);
        assertEquals("2026-12-12", ((DateValue) read(10, write(10, v))).toDateString());
        assertEquals("1970-01-01 09:21:05", ((DateValue) read(11, write(11, v))).toDateTimeString());
        // Bytes written as type 12 decode under type 7, so both codes share the same layout.
        assertEquals("2026-12-12 09:21:05", ((DateValue) read(7, dt)).toDateTimeString());
        // Null writes nothing, and so does a string given for a date type.
        assertEquals(0, write(3, null).length);
        assertEquals(0, write(12, "not a date").length);
    }

    @Test
    void typeNamesAndCodes() {
        // Under the same VARCHAR code and length 600, a true last argument yields TEXT instead of
        // varchar(600).
        assertEquals("TEXT", MysqlTypes.sqlTypeName(12, 600, 0, 0, true));
        assertEquals("varchar(600)", MysqlTypes.sqlTypeName(12, 600, 0, 0, false));
        assertEquals("decimal(10,2)", MysqlTypes.sqlTypeName(3, 0, 10, 2, false));
        assertEquals("varbinary(8)", MysqlTypes.sqlTypeName(-3, 8, 0, 0, false));
        // The caller's array receives the default sizes, here 19 and 0 for bigint.
        int[] sizes = new int[2];
        assertEquals("bigint", MysqlTypes.sqlTypeNameWithSizes(-5, sizes));
        assertArrayEquals(new int[] {19, 0}, sizes);
        // The java.sql.Types codes TIMESTAMP (93) and BINARY (-2) map to 7 and 252, while OTHER
        // (1111) falls back to 253.
        assertEquals(7, MysqlTypes.mysqlTypeCode(93));
        assertEquals(252, MysqlTypes.mysqlTypeCode(-2));
        assertEquals(253, MysqlTypes.mysqlTypeCode(1111));
        // Both qualified type names and SQL names are accepted, and an unknown name falls back to
        // 253.
        assertEquals(3, MysqlTypes.mysqlTypeCodeFromName("System.Int32"));
        assertEquals(12, MysqlTypes.mysqlTypeCodeFromName("datetime"));
        assertEquals(253, MysqlTypes.mysqlTypeCodeFromName("uuid"));
    }

    @Test
    void convertValue() throws Exception {
        assertEquals("1", MysqlTypes.convertValue(1, "TRUE"));
        // "yes" is not taken as true.
        assertEquals("0", MysqlTypes.convertValue(16, "yes"));
        assertEquals("2026-12-12", MysqlTypes.convertValue(10, "2026-12-12 10:00:00"));
        assertEquals("2026-12-12 10:00:00", MysqlTypes.convertValue(12, "2026-12-12T10:00"));
        // An unparseable datetime falls back to the epoch text instead of throwing.
        assertEquals("1970-01-01 00:00:00", MysqlTypes.convertValue(12, "bad"));
        // An empty string becomes null for the numeric type 3 but stays empty for the string type
        // 253.
        assertNull(MysqlTypes.convertValue(3, ""));
        assertEquals("", MysqlTypes.convertValue(253, ""));
        assertEquals("2026-12-31", MysqlTypes.parseDateOr("12/31/2026", "MM/dd/yyyy", null).toDateString());
    }

    @Test
    void unsupportedType() {
        SqlException e = assertThrows(UnsupportedTypeException.class, () -> write(252, new byte[1]));
        assertEquals("MySql data type 252 is not supported in binary protocol.", e.getMessage());
        // An unknown type, and a 4-byte int given only 2 bytes, both read as null instead of
        // throwing.
        assertNull(read(99, new byte[] {1}));
        assertNull(read(3, new byte[] {1, 2}));
    }

    /**
     * Integers are written as 4 little-endian bytes and strings as raw UTF-8 with no length or
     * terminator. The body is trimmed to the bytes actually written, and anything past 64 bytes
     * would overflow the buffer.
     */
    static RequestMessage req(int type, Object... parts) {
        ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        for (Object p : parts) {
            if (p instanceof Integer) {
                b.putInt((Integer) p);
            } else {
                b.put(((String) p).getBytes(UTF_8));
            }
        }
        return new RequestMessage(type, java.util.Arrays.copyOf(b.array(), b.position()));
    }

    @Test
    void commandRouting() throws Exception {
        ConnectionSettings settings = new ConnectionSettings(UTF_8);
        TypeRouter r = new TypeRouter(new QueryContext(settings, null, 0), settings);
        // Type 1 echoes its text, 2 returns error 1047, 3 returns no rows, 4 reports its integer
        // as the update count, and unhandled types answer "Command N".
        assertEquals("bye", r.handle(req(1, "bye")).getMessage());
        assertEquals(1047, r.handle(req(2)).getErrorCode());
        assertTrue(r.handle(req(3)).getRows().isEmpty());
        assertEquals(5, r.handle(req(4, 5)).getUpdateCount());
        assertEquals("Command 14", r.handle(req(14)).getMessage());
        assertEquals("Command 29", r.handle(req(29)).getMessage());
        assertEquals("Command 200", r.handle(req(200)).getMessage());
        int id = r.handle(req(24, "SELECT 1")).getStatementId();
        // Type 23 appends text to the statement prepared by type 24 and reports 7, the length of "
        // FROM t". Type 22 then runs the accumulated SQL.
        assertEquals(7, r.handle(req(23, id, " FROM t")).getUpdateCount());
        ResultSet rs = r.handle(req(22, id));
        assertEquals("SELECT 1 FROM t", rs.getRows().get(0)[0]);
        // The first fetch of up to 5 rows returns the single row, and the second finds none left.
        assertEquals(1, r.handle(req(26, rs.getStatementId(), 5)).getRows().size());
        assertEquals(0, r.handle(req(26, rs.getStatementId(), 5)).getRows().size());
        assertArrayEquals(new Object[] {id, "SELECT 1 FROM t"}, r.handle(req(25, id)).getRows().get(0));
        // Type 25 with unknown id 99, and a fetch using the prepared id at this point, both give
        // 1243.
        assertEquals(1243, r.handle(req(25, 99)).getErrorCode());
        assertEquals(1243, r.handle(req(26, id, 1)).getErrorCode());
    }
}
