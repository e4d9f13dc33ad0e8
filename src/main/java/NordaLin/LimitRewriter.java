package NordaLin;

/**
 * Rewrites LEFT(s, n), which limits s to its first n characters, as SUBSTRING(s, 1, n).
 */
final class LimitRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 2, 2, "LEFT");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        // SUBSTRING counts positions from 1, so LEFT(s, 3) becomes SUBSTRING(s, 1, 3).
        return NodeRewriter.call((FunctionExpression) item, "SUBSTRING", arguments.get(0), new LiteralNode(DataType.NUMBER, "1"), arguments.get(1));
    }
}
