/*
 * Replaces a CURDATE call that has no arguments with a CURRENT_DATE call, built from the original
 * call and given no arguments.
 */
package NordaLin;

/**
 * Rewrites CURDATE() as CURRENT_DATE().
 */
final class CurrentDateRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 0, 0, "CURDATE");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        return NodeRewriter.call((FunctionExpression) item, "CURRENT_DATE");
    }
}
