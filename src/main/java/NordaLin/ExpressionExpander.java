/*
 * Rewrites an expression tree so that named expressions and calls of SQL-defined functions are
 * replaced by what they stand for. All other nodes go through QueryTreeRewriter's usual traversal.
 * Callers run one of the expand methods, then read getResult(), which holds the latest expansion.
 */
package NordaLin;

/** Writes expandable expressions and calls out: each is replaced by its definition, calls with their arguments put in. */
public class ExpressionExpander extends QueryTreeRewriter {
    private Expression result;

    public void expand(Expression expression) throws Exception {
        result = rewriteExpression(expression);
    }

    /** The item expanded; an expanded named expression keeps its name (definition AS name). */
    public void expand(SelectItem item) throws Exception {
        if (item instanceof ExpandableExpression) {
            // The result is a ColumnRef pairing the alias, or else the name, with the expanded
            // definition, so the output column keeps its label.
            result = new ColumnRef(item.hasAlias() ? item.getAlias() : item.getName(), rewriteExpression(item));
        } else {
            result = rewriteSelectItem(item);
        }
    }

    public Expression getResult() {
        return result;
    }

    @Override
    protected Expression rewriteExpression(Expression expression) throws Exception {
        if (expression instanceof ExpandableExpression) {
            // The definition is itself rewritten, so any named expressions or calls it refers to
            // expand in turn.
            return rewriteExpression(((ExpandableExpression) expression).getDefinition());
        }
        if (expression instanceof ExpandableCall) {
            ExpandableCall call = (ExpandableCall) expression;
            // The body first goes through a one-off rewriter that swaps parameter references for
            // the call's arguments. The outer rewriteExpression then expands whatever that
            // produced, including expandable nodes inside the arguments; e.g. a body p + 1 with
            // parameters [p] and argument x gives x + 1.
            return rewriteExpression(new QueryTreeRewriter() {
                @Override
                protected Expression rewriteExpression(Expression node) throws Exception {
                    // Only unqualified column references can name a parameter; a reference with a
                    // table, or a name that is not in the parameter list, gets the default
                    // rewrite.
                    if (node instanceof ColumnRef && ((ColumnRef) node).getTable() == null) {
                        int index = call.getParameters().indexOf(((ColumnRef) node).getName());
                        if (index >= 0) {
                            return call.getArguments().get(index);
                        }
                    }
                    return super.rewriteExpression(node);
                }
            }.rewriteExpression(call.getBody()));
        }
        return super.rewriteExpression(expression);
    }
}
