/*
 * Walks a SELECT, or each side of a UNION, and gives each qualified column reference the qualifier
 * its table is seen under. The lookup starts with the tables of this query's FROM list, joins and
 * nested tables, then moves to the parent resolver's tables, so a derived table's subquery can
 * reach the outer tables. Errors go into the caller's list and the walk goes on.
 */
package NordaLin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves the table qualifiers of a query's column references against its FROM list (then the outer
 * queries'): each becomes the name the table is seen under, its alias; an unknown one is an error.
 */
public class AliasResolver extends QueryTreeRewriter {
    /**
     * The resolver of the enclosing query, which is asked when a qualifier is not found here; it
     * is null at the top level.
     */
    private final AliasResolver parent;
    /**
     * Keys are lower-cased, so qualifier lookup ignores case.
     */
    private final Map<String, ParseContext> tables = new HashMap<String, ParseContext>();
    private List<Exception> exceptions;
    private VisitFilter filter;

    public AliasResolver(AliasResolver parent, VisitContext context) {
        this.parent = parent;
    }

    public void resolve(SelectStatement select, List<Exception> exceptions, VisitFilter filter) {
        if (select instanceof UnionNode) {
            // Each side of a UNION gets its own resolver with the same parent, so one side's
            // tables are never visible to the other.
            new AliasResolver(parent, null).resolve(((UnionNode) select).getLeft(), exceptions, filter);
            new AliasResolver(parent, null).resolve(((UnionNode) select).getRight(), exceptions, filter);
            return;
        }
        if (!filter.accept(select)) {
            return;
        }
        // These are kept so that rewriteTable and rewriteExpression can reach them during the
        // walk.
        this.exceptions = exceptions;
        this.filter = filter;
        collect(select.getTable());
        try {
            rewriteQuery(new QueryRoot(select));
        } catch (Exception e) {
            // An exception from the walk is recorded, and rewriting stops for this query only.
            exceptions.add(e);
        }
    }

    /** Every table of the FROM list by its alias, its name and its full name. */
    private void collect(ParseContext table) {
        for (; table != null; table = table.getNext()) {
            for (ParseContext t = table; t != null; t = t.getJoin() == null ? null : t.getJoin().getTable()) {
                if (t.getTableName() != null) {
                    // Names use putIfAbsent, so the first table with a name keeps it. An alias
                    // below uses put, so it overrides. For example, in FROM a JOIN b AS a, the key
                    // a maps to b.
                    tables.putIfAbsent(t.getTableName().toLowerCase(), t);
                    tables.putIfAbsent(t.getFullName().toLowerCase(), t);
                }
                if (t.getAlias() != null) {
                    tables.put(t.getAlias().toLowerCase(), t);
                }
                // The tables of a nested table go into the same map as the outer ones.
                collect(t.getNestedTable());
            }
        }
    }

    private ParseContext find(String qualifier) {
        ParseContext table = tables.get(qualifier.toLowerCase());
        // The parent chain is searched until a match is found or no parent is left.
        return table != null || parent == null ? table : parent.find(qualifier);
    }

    @Override
    protected ParseContext rewriteTable(ParseContext table) throws Exception {
        if (table.isDerived()) {
            // A derived table's subquery is resolved with this resolver as its parent, before the
            // table itself is rewritten.
            new AliasResolver(this, null).resolve(table.getSubquery(), exceptions, filter);
        }
        return super.rewriteTable(table);
    }

    @Override
    protected Expression rewriteExpression(Expression expression) throws Exception {
        if (expression instanceof ColumnRef && ((ColumnRef) expression).getTable() != null) {
            ColumnRef column = (ColumnRef) expression;
            ParseContext table = find(column.getTable());
            if (table == null) {
                exceptions.add(SqlErrorFactory.create(0, ErrorCategory.SQL, "Unknown table alias '{0}' in column '{1}'.",
                        column.getTable(), column.getName()));
                // The column is returned unchanged, so the walk continues and can collect further
                // unknown qualifiers.
                return column;
            }
            // A column already qualified by the alias needs no new node.
            if (table.toTableRef().equals(column.getTable())) {
                return column;
            }
            // The name and alias are kept, and only the qualifier is replaced.
            return new ColumnBuilder().fromColumn(column).withTable(table.toTableRef()).build();
        }
        return super.rewriteExpression(expression);
    }
}
