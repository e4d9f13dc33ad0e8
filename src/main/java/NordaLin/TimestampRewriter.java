/*
 * Turns a TIMESTAMP call into CAST, whose second argument is the type name carried as a ColumnRef.
 * rewrite relies on canRewrite having accepted the item.
 */
package NordaLin;

/**
 * Rewrites TIMESTAMP(x) as CAST(x AS TIMESTAMP).
 */
final class TimestampRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 1, 1, "TIMESTAMP");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        return NodeRewriter.call((FunctionExpression) item, "CAST", ((FunctionExpression) item).getArguments().get(0), new ColumnRef("TIMESTAMP"));
    }
}
