/*
 * Renames a two- or three-argument LOCATE call to CHARINDEX, keeping the alias.
 */
package NordaLin;

/**
 * Rewrites LOCATE(sub, s[, pos]) as CHARINDEX(sub, s[, pos]).
 */
final class LocateRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 2, 3, "LOCATE");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        // The arguments pass through in their original order, so an optional start position stays
        // third.
        return NodeRewriter.call((FunctionExpression) item, "CHARINDEX", arguments.toArray(new Expression[0]));
    }
}
