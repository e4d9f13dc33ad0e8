package NordaLin;

import java.util.List;

/** Walks the table references of a statement and hands each subquery it meets back to its parent visitor. */
public class ColumnRefVisitor {
    private final BaseVisitor parent;
    private final VisitContext context;

    /**
     * Only the parent visitor and the context are kept.
     */
    public ColumnRefVisitor(BaseVisitor parent, List<Exception> exceptions, VisitContext context, VisitScope scope) {
        this.parent = parent;
        this.context = context;
    }

    public void visitStatement(Statement statement) throws Exception {
        visitTables(statement.getTable());
    }

    /** Follows the comma list, the join chains and nested tables; derived tables go to the parent. */
    private void visitTables(ParseContext table) throws Exception {
        for (ParseContext item = table; item != null; item = item.getNext()) {
            // Each comma item heads a chain of joins; this loop follows the chain until a join has
            // no table, so every joined table is visited once.
            for (ParseContext joined = item; joined != null;
                    joined = joined.getJoin() == null ? null : joined.getJoin().getTable()) {
                if (joined.isDerived()) {
                    // The subquery is visited with a scope built from the subquery itself, not
                    // from this statement.
                    parent.visit(joined.getSubquery(), context, VisitScope.of(joined.getSubquery()));
                }
                if (joined.isNested()) {
                    // A nested table holds its own comma list and joins, so it is walked in full
                    // by recursion.
                    visitTables(joined.getNestedTable());
                }
            }
        }
    }
}
