/*
 * Tests SqlRewriter, which walks a parsed statement and replaces MySQL-specific functions, casts
 * and syntax with the target dialect's forms, checked through the statement's printed text.
 * rewrite() parses, visits and prints. item() wraps a single select-list expression in a query and
 * strips the wrapper again, so most tests compare just the rewritten expression. The name passed
 * to the constructor surfaces in DATABASE('main').
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.List;
import org.junit.jupiter.api.Test;

class MysqlRewriteTest {
    private static String rewrite(SqlRewriter rewriter, String sql) throws Exception {
        return rewriter.visit(SqlParser.parse(sql)).toString();
    }

    private static String item(String mysql) throws Exception {
        // For example, "ADDDATE(d, 3)" becomes "SELECT DATEADD('DAY', 3, d) FROM t". Removing "
        // FROM t" and then the 7 characters of "SELECT " leaves "DATEADD('DAY', 3, d)".
        return rewrite(new SqlRewriter("main"), "SELECT " + mysql + " FROM t").replace(" FROM t", "").substring(7);
    }

    @Test
    void rewritesMysqlSelect() throws Exception {
        // ROW_NUMBER() OVER (ORDER BY views DESC) becomes _ROW_NUMBER_(), and its ordering is
        // appended to the statement's ORDER BY after the existing a. IFNULL becomes a CASE, and
        // the interval unit moves into a quoted first argument.
        assertEquals("SELECT CASE WHEN a IS NOT NULL THEN a ELSE 0 END AS x, UPPER(name), _ROW_NUMBER_() AS rn,"
                + " DATABASE('main'), TRIM('LEADING', 'x', SUBSTRING(name, 2, 3)) FROM t"
                + " WHERE DATEADD('DAY', 1, d) > CURRENT_DATE() ORDER BY a, views DESC",
            rewrite(new SqlRewriter("main"), "SELECT IFNULL(a, 0) AS x, UCASE(name), ROW_NUMBER() OVER (ORDER BY views DESC) AS rn,"
                + " DATABASE(), TRIM(LEADING 'x' FROM MID(name, 2, 3)) FROM t WHERE DATE_ADD(d, INTERVAL 1 DAY) > CURDATE() ORDER BY a"));
        // derived tables and join conditions too
        assertEquals("SELECT a FROM (SELECT UPPER(a) FROM t) AS d JOIN u ON LOWER(d.a) = u.b",
            rewrite(new SqlRewriter("main"), "SELECT a FROM (SELECT UCASE(a) FROM t) d JOIN u ON LCASE(d.a) = u.b"));
    }

    @Test
    void datesAndTimestamps() throws Exception {
        // DATE_SUB becomes DATEADD with the amount wrapped in NEGATE, and the unit is quoted
        // first.
        assertEquals("DATEADD('MONTH', NEGATE(2), d)", item("DATE_SUB(d, INTERVAL 2 MONTH)"));
        assertEquals("DATEADD('DAY', 3, d)", item("ADDDATE(d, 3)"));
        // DATEDIFF swaps its two operands, while TIMESTAMPDIFF keeps them in order and upper-cases
        // the unit, as in minute to 'MINUTE'.
        assertEquals("DATEDIFF('DAY', b, a)", item("DATEDIFF(a, b)"));
        assertEquals("DATEADD('HOUR', 1, t)", item("TIMESTAMPADD(HOUR, 1, t)"));
        assertEquals("DATEDIFF('MINUTE', a, b)", item("TIMESTAMPDIFF(minute, a, b)"));
        assertEquals("CAST(s AS TIMESTAMP)", item("TIMESTAMP(s)"));
    }

    @Test
    void strings() throws Exception {
        // The CONCAT_WS separator is inserted between each adjacent pair of arguments.
        assertEquals("CONCAT(a, '-', b, '-', c)", item("CONCAT_WS('-', a, b, c)"));
        assertEquals("SUBSTRING(s, 2)", item("SUBSTR(s, 2)"));
        // LEFT(s, n) becomes SUBSTRING starting at position 1.
        assertEquals("SUBSTRING(s, 1, 3)", item("LEFT(s, 3)"));
        assertEquals("LENGTH(s)", item("CHAR_LENGTH(s)"));
        assertEquals("CHARINDEX('b', s, 2)", item("LOCATE('b', s, 2)"));
        // One-argument TRIM defaults to 'BOTH', RTRIM maps to 'TRAILING', and the FROM forms move
        // the trim characters into a second quoted-mode argument.
        assertEquals("TRIM('BOTH', s), TRIM('TRAILING', s), TRIM('BOTH', 'x', s), TRIM('TRAILING', s)",
            item("TRIM(s), RTRIM(s), TRIM('x' FROM s), TRIM(TRAILING FROM s)"));
    }

    @Test
    void conditionalsAndNulls() throws Exception {
        assertEquals("CASE WHEN a > 1 THEN 'y' ELSE 'n' END", item("IF(a > 1, 'y', 'n')"));
        assertEquals("CASE WHEN a = b THEN NULL ELSE a END", item("NULLIF(a, b)"));
        assertEquals("CASE WHEN a IS NULL THEN 1 ELSE 0 END", item("ISNULL(a)"));
        // Each COALESCE argument but the last becomes a WHEN ... IS NOT NULL branch, and the last
        // becomes the ELSE.
        assertEquals("CASE WHEN a IS NOT NULL THEN a WHEN b IS NOT NULL THEN b ELSE 0 END", item("COALESCE(a, b, 0)"));
        // A simple CASE on a becomes a searched CASE comparing a with each WHEN value.
        assertEquals("CASE WHEN a = 1 THEN 'one' ELSE 'other' END", item("CASE a WHEN 1 THEN 'one' ELSE 'other' END"));
        assertEquals("CASE WHEN a <= b THEN a ELSE b END", item("LEAST(a, b)"));
    }

    @Test
    void casts() throws Exception {
        // SIGNED maps to BIGINT and CHAR(n) to VARCHAR(n), DECIMAL passes through unchanged, and
        // CONVERT(x, DATETIME) becomes CAST AS TIMESTAMP.
        assertEquals("CAST(x AS BIGINT)", item("CAST(x AS SIGNED)"));
        assertEquals("CAST(x AS VARCHAR(10))", item("CAST(x AS CHAR(10))"));
        assertEquals("CAST(x AS DECIMAL(10, 2))", item("CAST(x AS DECIMAL(10, 2))"));
        assertEquals("CAST(x AS TIMESTAMP)", item("CONVERT(x, DATETIME)"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void onlyFirstAcceptingRewriterApplies() throws Exception {
        SqlRewriter rewriter = new SqlRewriter("main");
        // The rule list is private, so reflection is used to reach it, and inserting at index 0
        // makes the added rule the first one consulted.
        Field field = SqlRewriter.class.getDeclaredField("rewriters");
        field.setAccessible(true);
        // a rule ahead of the others turning LOWER into UCASE: the later UCASE rule must not see its result
        ((List<NodeRewriter>) field.get(rewriter)).add(0, new NodeRewriter() {
            public boolean canRewrite(SelectItem item) {
                return NodeRewriter.isCall(item, 1, 1, "LOWER");
            }

            public Expression rewrite(SelectItem item) {
                return NodeRewriter.call((FunctionExpression) item, "UCASE", ((FunctionExpression) item).getArguments().get(0));
            }
        });
        // The second item is still rewritten normally, from UCASE to UPPER, while the first stays
        // UCASE after the added rule changes it.
        assertEquals("SELECT UCASE(s), UPPER(s) FROM t", rewrite(rewriter, "SELECT LOWER(s), UCASE(s) FROM t"));
    }
}
