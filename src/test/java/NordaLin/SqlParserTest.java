/*
 * Tests SqlParser by round trips: each input is parsed and printed, compared with the expected
 * text, then that printed text is parsed and printed again and must not change. The printed form
 * upper-cases keywords, writes AS before aliases, turns != into <> and drops ASC and OUTER.
 * Identifier and function-name case is kept, so max stays lowercase. Malformed SQL must raise
 * ParseException.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlParserTest {
    /**
     * The first parse result is returned so callers can inspect the tree as well.
     */
    private static Statement roundTrip(String sql, String printed) {
        Statement statement = SqlParser.parse(sql);
        assertEquals(printed, statement.toString());
        assertEquals(printed, SqlParser.parse(printed).toString());
        return statement;
    }

    @Test
    void everyStatementFormPrintsBack() {
        roundTrip("select distinct a.x ax, COUNT(*), max(y) as m from s.t a where x = 1 group by a.x",
                "SELECT DISTINCT a.x AS ax, COUNT(*), max(y) AS m FROM s.t AS a WHERE x = 1 GROUP BY a.x");
        roundTrip("SELECT ROW_NUMBER() OVER (PARTITION BY a ORDER BY b DESC) rn FROM t",
                "SELECT ROW_NUMBER() OVER (PARTITION BY a ORDER BY b DESC) AS rn FROM t");
        // Three-part table names are accepted, and a doubled quote inside a literal is printed
        // back doubled.
        roundTrip("INSERT INTO c.s.t (a, b) VALUES (1, 'it''s')", "INSERT INTO c.s.t (a, b) VALUES (1, 'it''s')");
        roundTrip("INSERT INTO t SELECT * FROM u", "INSERT INTO t SELECT * FROM u");
        roundTrip("UPDATE t SET a = 1, b = 'x' WHERE id = 3", "UPDATE t SET a = 1, b = 'x' WHERE id = 3");
        roundTrip("DELETE FROM t WHERE a != 1", "DELETE FROM t WHERE a <> 1");
        roundTrip("EXEC proc a = 'x', b = 'y'", "EXEC proc a = 'x', b = 'y'");
    }

    @Test
    void andBindsTighterThanOrAndNotTighterThanAnd() {
        // the printer puts parentheses where the tree's shape needs them, so a wrong binding prints otherwise
        roundTrip("SELECT a FROM t WHERE NOT a = 1 AND b = 2 OR c = 3", "SELECT a FROM t WHERE NOT a = 1 AND b = 2 OR c = 3");
        roundTrip("SELECT a FROM t WHERE (a = 1 OR b = 2) AND NOT (c = 3 OR d = 4)",
                "SELECT a FROM t WHERE (a = 1 OR b = 2) AND NOT (c = 3 OR d = 4)");
        // The right-hand parenthesized OR keeps its parentheses, so a chain of ORs without them
        // nests from the left.
        roundTrip("SELECT a FROM t WHERE a = 1 OR (b = 2 OR c = 3)", "SELECT a FROM t WHERE a = 1 OR (b = 2 OR c = 3)");
    }

    @Test
    void inListsAndIsNull() {
        roundTrip("SELECT a FROM t WHERE a IN (1, 'x', -2) AND b IS NULL AND c is not null",
                "SELECT a FROM t WHERE a IN (1, 'x', -2) AND b IS NULL AND c IS NOT NULL");
    }

    @Test
    void fromClauseReadsJoinsAndDerivedTables() {
        String sql = "SELECT * FROM s.t AS a LEFT JOIN u AS b ON a.id = b.id JOIN v USING (id, k) NATURAL JOIN w,"
                + " (SELECT x FROM y) AS d, (p CROSS JOIN q)";
        // The input drops AS and spells LEFT OUTER JOIN, and both print back to sql. This covers
        // ON, USING, NATURAL, comma-separated items, a derived table and a parenthesized CROSS
        // JOIN.
        roundTrip(sql.replace("LEFT JOIN", "LEFT OUTER JOIN").replace(" AS ", " "), sql);
    }

    @Test
    void orderLimitOffsetAndUnion() {
        roundTrip("SELECT a, b FROM t ORDER BY a ASC, b DESC LIMIT 10 OFFSET 5",
                "SELECT a, b FROM t ORDER BY a, b DESC LIMIT 10 OFFSET 5");
        // no LIMIT is -1, which the query layers read as "no limit"
        assertEquals(-1, ((SelectStatement) SqlParser.parse("SELECT a FROM t")).getLimit());
        // UNION ALL and UNION can be mixed in one chain.
        UnionNode union = (UnionNode) roundTrip("SELECT a FROM t UNION ALL SELECT b FROM u UNION SELECT c FROM v ORDER BY a LIMIT 2",
                "SELECT a FROM t UNION ALL SELECT b FROM u UNION SELECT c FROM v ORDER BY a LIMIT 2");
        // ORDER BY and LIMIT after the last SELECT belong to the union
        assertEquals(2, union.getLimit());
    }

    @Test
    void badSqlIsRefused() {
        // The cases are a misspelled keyword, a missing table, an empty WHERE, two aliases, a
        // non-numeric LIMIT, a JOIN with no condition, UPDATE without SET, an unterminated literal
        // and an alias on t.*.
        for (String sql : new String[] {"SELEC a FROM t", "SELECT a FROM", "SELECT a FROM t WHERE", "SELECT a b c FROM t",
                "SELECT a FROM t LIMIT x", "SELECT a FROM t JOIN u", "UPDATE t", "SELECT 'open FROM t", "SELECT t.* x FROM t"}) {
            assertThrows(ParseException.class, () -> SqlParser.parse(sql), sql);
        }
    }
}
