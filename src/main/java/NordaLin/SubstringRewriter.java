/*
 * Renames SUBSTR and MID calls to SUBSTRING and passes every argument through in its original
 * order. rewrite expects an item that canRewrite accepted.
 */
package NordaLin;

/**
 * Rewrites SUBSTR and MID as SUBSTRING.
 */
final class SubstringRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 2, 3, "SUBSTR", "MID");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        return NodeRewriter.call((FunctionExpression) item, "SUBSTRING", arguments.toArray(new Expression[0]));
    }
}
