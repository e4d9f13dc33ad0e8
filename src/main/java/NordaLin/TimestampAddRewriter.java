/*
 * Renames TIMESTAMPADD to DATEADD and keeps the amount and timestamp arguments unchanged. Only the
 * first argument, the unit, goes through NodeRewriter.unit; rewrite assumes canRewrite accepted
 * the item.
 */
package NordaLin;

/**
 * Rewrites TIMESTAMPADD(unit, n, t) as DATEADD('unit', n, t).
 */
final class TimestampAddRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 3, 3, "TIMESTAMPADD");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        return NodeRewriter.call((FunctionExpression) item, "DATEADD", NodeRewriter.unit(arguments.get(0)), arguments.get(1), arguments.get(2));
    }
}
