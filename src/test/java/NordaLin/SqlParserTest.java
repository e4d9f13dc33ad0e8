package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlParserTest {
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
        InsertStatement insert = (InsertStatement) roundTrip("INSERT INTO c.s.t (a, b) VALUES (1, 'it''s')",
                "INSERT INTO c.s.t (a, b) VALUES (1, 'it''s')");
        assertEquals("c", insert.getTable().getCatalog());
        assertEquals("it's", ((LiteralNode) insert.getValues().get(1)).getText());
        assertNotNull(((InsertStatement) roundTrip("INSERT INTO t SELECT * FROM u", "INSERT INTO t SELECT * FROM u"))
                .getQuery());
        Statement update = roundTrip("UPDATE t SET a = 1, b = 'x' WHERE id = 3",
                "UPDATE t SET a = 1, b = 'x' WHERE id = 3");
        assertEquals(StatementType.UPDATE, update.getType());
        assertEquals("b", update.getColumns().get(1).getName());
        assertEquals("x", ((LiteralNode) update.getColumns().get(1).getExpression()).getText());
        Statement delete = roundTrip("DELETE FROM t WHERE a != 1", "DELETE FROM t WHERE a <> 1");
        assertEquals(ComparisonOperator.NOT_EQUAL, ((ComparisonExpression) delete.getWhereClause()).getOperator());
        Statement exec = roundTrip("EXEC proc a = 'x', b = 'y'", "EXEC proc a = 'x', b = 'y'");
        assertEquals(StatementType.EXECUTE, exec.getType());
        assertEquals("proc", exec.getTableName());
        assertEquals("a", exec.getColumns().get(0).getName());
    }

    @Test
    void andBindsTighterThanOrAndNotTighterThanAnd() {
        Statement s = roundTrip("SELECT a FROM t WHERE NOT a = 1 AND b = 2 OR c = 3",
                "SELECT a FROM t WHERE NOT a = 1 AND b = 2 OR c = 3");
        AndExpression or = (AndExpression) s.getWhereClause();
        assertEquals(LogicalOperator.Or, or.getOperator());
        AndExpression and = (AndExpression) or.getLeft();
        assertEquals(LogicalOperator.And, and.getOperator());
        assertInstanceOf(UnaryExpression.class, and.getLeft());
        assertInstanceOf(ComparisonExpression.class, ((UnaryExpression) and.getLeft()).getOperand());
        AndExpression grouped = (AndExpression) roundTrip("SELECT a FROM t WHERE (a = 1 OR b = 2) AND NOT (c = 3 OR d = 4)",
                "SELECT a FROM t WHERE (a = 1 OR b = 2) AND NOT (c = 3 OR d = 4)").getWhereClause();
        assertEquals(LogicalOperator.And, grouped.getOperator());
        assertEquals(LogicalOperator.Or, ((AndExpression) grouped.getLeft()).getOperator());
        roundTrip("SELECT a FROM t WHERE a = 1 OR (b = 2 OR c = 3)", "SELECT a FROM t WHERE a = 1 OR (b = 2 OR c = 3)");
    }

    @Test
    void inListsAndIsNull() {
        Statement s = roundTrip("SELECT a FROM t WHERE a IN (1, 'x', -2) AND b IS NULL AND c is not null",
                "SELECT a FROM t WHERE a IN (1, 'x', -2) AND b IS NULL AND c IS NOT NULL");
        AndExpression outer = (AndExpression) s.getWhereClause();
        ComparisonExpression in = (ComparisonExpression) ((AndExpression) outer.getLeft()).getLeft();
        assertEquals(ComparisonOperator.IN, in.getOperator());
        assertEquals(3, ((ValueExpression) in.getRight()).getValues().size());
        ComparisonExpression isNull = (ComparisonExpression) ((AndExpression) outer.getLeft()).getRight();
        assertEquals(ComparisonOperator.IS, isNull.getOperator());
        assertEquals(DataType.NULL, ((LiteralNode) isNull.getRight()).getType());
        assertEquals(ComparisonOperator.IS_NOT, ((ComparisonExpression) outer.getRight()).getOperator());
    }

    @Test
    void fromClauseReadsJoinsAndDerivedTables() throws Exception {
        FromClause from = new FromClause(new SqlTokenizer("FROM s.t a LEFT OUTER JOIN u b ON a.id = b.id"
                + " JOIN v USING (id, k) NATURAL JOIN w, (SELECT x FROM y) d, (p CROSS JOIN q) WHERE"));
        assertEquals(3, from.getItems().size());
        ParseContext t = from.getItems().get(0);
        assertEquals("s.t", t.getFullName());
        assertEquals("a", t.getAlias());
        JoinClause left = t.getJoin();
        assertEquals(JoinClause.JoinType.LEFT, left.getJoinType());
        assertEquals("a.id = b.id", left.getCondition().toString());
        JoinClause using = left.getTable().getJoin();
        assertEquals(2, using.getUsingColumns().size());
        JoinClause natural = using.getTable().getJoin();
        assertTrue(natural.isNatural());
        assertEquals("w", natural.getTable().getTableName());
        assertTrue(from.getItems().get(1).isDerived());
        assertEquals("y", from.getItems().get(1).getSubquery().getTableName());
        assertTrue(from.getItems().get(2).isNested());
        String sql = "SELECT * FROM s.t AS a LEFT JOIN u AS b ON a.id = b.id JOIN v USING (id, k) NATURAL JOIN w,"
                + " (SELECT x FROM y) AS d, (p CROSS JOIN q)";
        SelectNode select = (SelectNode) roundTrip(sql, sql);
        assertEquals(3, select.getFrom().getItems().size());
        assertEquals("d", select.getTable().getNext().getAlias());
    }

    @Test
    void orderLimitOffsetAndUnion() {
        SelectStatement s = (SelectStatement) roundTrip("SELECT a, b FROM t ORDER BY a ASC, b DESC LIMIT 10 OFFSET 5",
                "SELECT a, b FROM t ORDER BY a, b DESC LIMIT 10 OFFSET 5");
        assertFalse(s.getOrderBy().get(0).isDescending());
        assertTrue(s.getOrderBy().get(1).isDescending());
        assertEquals(10, s.getLimit());
        assertEquals(5, s.getOffset());
        assertEquals(-1, ((SelectStatement) SqlParser.parse("SELECT a FROM t")).getLimit());
        UnionNode union = (UnionNode) roundTrip("SELECT a FROM t UNION ALL SELECT b FROM u UNION SELECT c FROM v ORDER BY a LIMIT 2",
                "SELECT a FROM t UNION ALL SELECT b FROM u UNION SELECT c FROM v ORDER BY a LIMIT 2");
        assertEquals(2, union.getLimit());
        assertTrue(((UnionNode) union.getLeft()).isAll());
        assertEquals("t", union.getTableName());
    }

    @Test
    void badSqlIsRefused() {
        for (String sql : new String[] {"SELEC a FROM t", "SELECT a FROM", "SELECT a FROM t WHERE", "SELECT a b c FROM t",
                "SELECT a FROM t LIMIT x", "SELECT a FROM t JOIN u", "UPDATE t", "SELECT 'open FROM t", "SELECT t.* x FROM t"}) {
            assertThrows(ParseException.class, () -> SqlParser.parse(sql), sql);
        }
    }
}
