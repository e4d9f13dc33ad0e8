/*
 * Renames TIMESTAMPDIFF to DATEDIFF and keeps both timestamp arguments unchanged. Only the first
 * argument, the unit, goes through NodeRewriter.unit; rewrite assumes canRewrite accepted the
 * item.
 */
package NordaLin;

/**
 * Rewrites TIMESTAMPDIFF(unit, a, b) as DATEDIFF('unit', a, b).
 */
final class TimestampDiffRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 3, 3, "TIMESTAMPDIFF");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        return NodeRewriter.call((FunctionExpression) item, "DATEDIFF", NodeRewriter.unit(arguments.get(0)), arguments.get(1), arguments.get(2));
    }
}
