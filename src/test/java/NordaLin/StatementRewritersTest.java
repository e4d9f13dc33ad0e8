/*
 * Tests the SQL rewriting passes, each on statements parsed by SqlParser. Each test runs one pass,
 * which changes the tree in place, and then compares the statement's toString with the expected
 * SQL. Printing always writes AS before an alias, so inputs written as "t n" come back as "t AS
 * n". Most passes are built with null as the first argument and a list that collects the errors
 * they find.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class StatementRewritersTest {
    /**
     * The prefix that unqualified known tables get under a visit context built from two
     * "YouTubeAnalytics" names.
     */
    private static final String Q = "YouTubeAnalytics.YouTubeAnalytics.";

    private static SelectStatement select(String sql) {
        // The cast assumes the SQL is a SELECT; any other statement fails with ClassCastException.
        return (SelectStatement) SqlParser.parse(sql);
    }

    /**
     * Declares each name in localTables as a table of the statement itself, then runs
     * TableRefResolver and returns the same statement object, now changed.
     */
    private static Statement qualify(String sql, VisitContext context, String... localTables) throws Exception {
        Statement statement = SqlParser.parse(sql);
        for (String table : localTables) {
            statement.getTableDefinitions().add(new TableDefinition(table));
        }
        // The collected error list is dropped; the ambiguity case reaches the caller as a thrown
        // QueryException instead.
        new TableRefResolver(null, new ArrayList<Exception>()).visit(statement, context, null);
        return statement;
    }

    @Test
    void expressionRewriterTurnsMinOfNegateAroundAndExpandsCalls() throws Exception {
        // MIN of negated values equals the negation of the MAX, so the negation moves outside and
        // the aggregate flips; SUM keeps its name, COUNT is unchanged by negation and is left
        // alone, and the rewrite reaches into the nested join and the derived table.
        SelectStatement query = select("SELECT MIN(NEGATE(a)) AS m, MAX(NEGATE(b)) FROM (t CROSS JOIN v) n"
                + " JOIN (SELECT SUM(NEGATE(c)), COUNT(NEGATE(c)) FROM u) d ON n.id = d.id");
        // rewriteQuery returns true when it changed something; the second run on the same tree
        // returns false.
        assertTrue(new ExpressionRewriter().rewriteQuery(new QueryRoot(query)));
        assertEquals("SELECT NEGATE(MAX(a)) AS m, NEGATE(MIN(b)) FROM (t CROSS JOIN v) AS n JOIN (SELECT NEGATE(SUM(c)), COUNT(NEGATE(c)) FROM u) AS d"
                + " ON n.id = d.id",
                query.toString());

        // TWICE(x) is defined as x + x, written here as ADD(x, x); a named expression stands for its definition
        query = select("SELECT a FROM t WHERE b = 1");
        NodeList<Expression> args = new NodeList<Expression>(List.of(new ColumnRef("b")));
        // The call's parameter x is replaced by the argument b in the body ADD(x, x), which gives
        // ADD(b, b).
        ExpandableCall twice = new ExpandableCall("TWICE", args, new NodeList<String>(List.of("x")),
                new FunctionExpression("ADD", new NodeList<Expression>(List.of(new ColumnRef("x"), new ColumnRef("x")))));
        // A named expression prints as its definition with the name as alias: SUM(b) AS total.
        query.getColumns().add(new ExpandableExpression("total", new FunctionExpression("SUM", args)));
        query.getColumns().add(new FunctionExpression("UPPER", new NodeList<Expression>(List.of(twice))));
        // The same call object is used in the select list and in WHERE, and both places are
        // expanded.
        query.setWhereClause(new ComparisonExpression(twice, ComparisonOperator.EQUAL, new ColumnRef("c")));
        assertTrue(new ExpressionRewriter().rewriteQuery(new QueryRoot(query)));
        assertEquals("SELECT a, SUM(b) AS total, UPPER(ADD(b, b)) FROM t WHERE ADD(b, b) = c", query.toString());
        assertEquals(false, new ExpressionRewriter().rewriteQuery(new QueryRoot(query)));
    }

    @Test
    void tableRefResolverQualifiesTablesOfJoinsDerivedTablesAndDmlQueries() throws Exception {
        VisitContext context = new VisitContext("YouTubeAnalytics", "YouTubeAnalytics");
        // Every table is qualified: joined ones, and the one inside a derived table. Aliases and
        // column references such as v.id stay as written.
        assertEquals("SELECT v.id FROM " + Q + "Videos AS v JOIN " + Q + "Groups AS g ON v.id = g.id"
                + " JOIN (SELECT id FROM " + Q + "playlists) AS p ON p.id = v.id",
                qualify("SELECT v.id FROM Videos v JOIN Groups g ON v.id = g.id JOIN (SELECT id FROM playlists) p ON p.id = v.id",
                        context).toString());
        // a nested table keeps the references after it
        assertEquals("SELECT * FROM (" + Q + "Groups AS g CROSS JOIN " + Q + "Videos) AS n,"
                + " (SELECT * FROM " + Q + "Videos) AS v",
                qualify("SELECT * FROM (Groups g CROSS JOIN Videos) n, (SELECT * FROM Videos) v", context).toString());
        // Both the INSERT target and the table of its SELECT source are qualified.
        assertEquals("INSERT INTO " + Q + "Groups (id) SELECT id FROM " + Q + "TopVideos",
                qualify("INSERT INTO Groups (id) SELECT id FROM TopVideos", context).toString());
        assertEquals("UPDATE " + Q + "Groups SET title = 'x' WHERE id = 1",
                qualify("UPDATE Groups SET title = 'x' WHERE id = 1", context).toString());
        // with no visit context no table is qualified
        assertEquals("DELETE FROM Groups WHERE id = 1", qualify("DELETE FROM Groups WHERE id = 1", null).toString());
    }

    @Test
    void tableRefResolverRules() throws Exception {
        // With a third name, a bare Videos is ambiguous and throws, while Archive.Videos only gets
        // the first name put in front of it.
        VisitContext twoSchemas = new VisitContext("YouTubeAnalytics", "YouTubeAnalytics", "Archive");
        QueryException e = assertThrows(QueryException.class,
                () -> qualify("SELECT * FROM Videos", twoSchemas));
        assertEquals("Table 'Videos' is ambiguous.", e.getMessage());
        assertEquals("SELECT * FROM YouTubeAnalytics.Archive.Videos",
                qualify("SELECT * FROM Archive.Videos", twoSchemas).toString());
        // a table the statement declares, an unknown one and a qualified one stay as written
        assertEquals("SELECT * FROM Temp JOIN Nowhere ON a = b JOIN x.y.Videos ON a = c",
                qualify("SELECT * FROM Temp JOIN Nowhere ON a = b JOIN x.y.Videos ON a = c", twoSchemas, "temp").toString());
    }

    @Test
    void selectTreeVisitorReplacesDistinctStarAcrossUnion() throws Exception {
        // A DISTINCT star select with a FROM becomes SELECT 1 in each branch of a UNION and inside
        // a derived table.
        SelectStatement query = select("SELECT DISTINCT * FROM t UNION SELECT DISTINCT * FROM u");
        new SelectTreeVisitor(null, new ArrayList<Exception>()).visit(query, null, VisitScope.of(query));
        assertEquals("SELECT 1 FROM t UNION SELECT 1 FROM u", query.toString());
        query = select("SELECT DISTINCT * FROM (SELECT DISTINCT * FROM t) d, u");
        new SelectTreeVisitor(null, new ArrayList<Exception>()).visit(query, null, VisitScope.of(query));
        assertEquals("SELECT 1 FROM (SELECT 1 FROM t) AS d, u", query.toString());
        // only a lone star of a DISTINCT select with a FROM
        for (String sql : new String[] {"SELECT * FROM t", "SELECT DISTINCT *, a FROM t", "SELECT DISTINCT a FROM t"}) {
            query = select(sql);
            new SelectTreeVisitor(null, new ArrayList<Exception>()).visit(query, null, VisitScope.of(query));
            assertEquals(sql, query.toString());
        }
    }

    @Test
    void tableAliasResolverResolvesAliasesAndCollectsUnknownOnes() {
        List<Exception> errors = new ArrayList<Exception>();
        // Videos and V both resolve to the alias v, ignoring case. The unaliased yt.Groups
        // replaces groups and yt.groups, and x matches no table, so it stays as written.
        SelectStatement query = select("SELECT Videos.title, V.views FROM Videos v JOIN yt.Groups ON groups.id = v.id"
                + " WHERE x.id = 1 AND yt.groups.k = 2 ORDER BY videos.views DESC");
        new TableAliasResolver(null, errors).apply(query, s -> true);
        assertEquals("SELECT v.title, v.views FROM Videos AS v JOIN yt.Groups ON yt.Groups.id = v.id"
                + " WHERE x.id = 1 AND yt.Groups.k = 2 ORDER BY v.views DESC", query.toString());
        // The unknown alias is collected rather than thrown, and the rest of the query is still
        // rewritten.
        assertEquals(1, errors.size());
        assertEquals("Unknown table alias 'x' in column 'id'.", errors.get(0).getMessage());
    }

    @Test
    void orInClauseRewriterMakesInLists() {
        List<Exception> errors = new ArrayList<Exception>();
        // Equality tests on one column joined by OR merge into one IN list in order of appearance,
        // with a and A counted as the same column. So a = 1, A = 2 and a = 3 become a IN (1, 2, 3)
        // followed by b = 5. Tests on different columns (c, d) stay as they are, and the rewrite
        // also applies under NOT and inside the derived table.
        Statement query = SqlParser.parse("SELECT * FROM (SELECT * FROM u WHERE k = 'a' OR k = 'b') d"
                + " WHERE (a = 1 OR b = 5 OR A = 2 OR a = 3) AND (c = 1 OR d = 2) AND NOT (e = 1 OR e = 2)");
        new OrInClauseRewriter(null, errors).apply(query, null);
        assertEquals("SELECT * FROM (SELECT * FROM u WHERE k IN ('a', 'b')) AS d"
                + " WHERE (a IN (1, 2, 3) OR b = 5) AND (c = 1 OR d = 2) AND NOT e IN (1, 2)", query.toString());
        // The WHERE of a DELETE is rewritten too; the error list, shared with the first run, stays
        // empty.
        Statement delete = SqlParser.parse("DELETE FROM t WHERE a = 1 OR a = 2");
        new OrInClauseRewriter(null, errors).apply(delete, null);
        assertEquals("DELETE FROM t WHERE a IN (1, 2)", delete.toString());
        assertTrue(errors.isEmpty());
    }

    @Test
    void dimensionResolverRequalifiesOuterReferences() {
        // Outer references to the derived table d get qualified. x is the inner alias, a is
        // exposed as x, the bare UPPER names the unaliased UPPER(b), which then gains the alias
        // UPPER, and y is qualified even inside LOWER.
        SelectStatement query = select("SELECT x, a, UPPER, LOWER(y) FROM (SELECT a AS x, UPPER(b) FROM t) d");
        DimensionResolver resolver = new DimensionResolver(query.getTable());
        NodeList<SelectItem> items = query.getColumns();
        FunctionExpression lower = (FunctionExpression) items.get(3);
        // A function argument is rewritten with its parent LOWER passed as the second argument,
        // while top-level items below pass null; rewrite returns the node to store back.
        lower.getArguments().set(0, resolver.rewrite(lower.getArguments().get(0), lower));
        for (int i = 0; i < 3; i++) {
            assertTrue(resolver.canRewrite(items.get(i), null));
            items.set(i, (SelectItem) resolver.rewrite(items.get(i), null));
        }
        assertEquals("SELECT d.x, d.x, d.UPPER, LOWER(d.y) FROM (SELECT a AS x, UPPER(b) AS UPPER FROM t) AS d",
                query.toString());
        // COUNT(*) inside COUNT is no column; a grouped derived table is left alone
        assertEquals(false, resolver.canRewrite(new CountFunction(), new CountFunction()));
        query = select("SELECT x FROM (SELECT a AS x FROM t GROUP BY a) d");
        // When the derived table has a GROUP BY, rewrite returns an item equal to the one given.
        assertEquals(query.getColumns().get(0), new DimensionResolver(query.getTable()).rewrite(query.getColumns().get(0), null));
    }
}
