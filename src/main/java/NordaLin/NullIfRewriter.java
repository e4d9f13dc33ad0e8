package NordaLin;

/**
 * Rewrites NULLIF(a, b) as CASE WHEN a = b THEN NULL ELSE a END.
 */
final class NullIfRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 2, 2, "NULLIF");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        Expression test = new ComparisonExpression(arguments.get(0), ComparisonOperator.EQUAL, arguments.get(1));
        // The first argument node appears twice, in the test and as ELSE: NULLIF(a, b) gives CASE
        // WHEN a = b THEN NULL ELSE a END.
        return NodeRewriter.call((FunctionExpression) item, "CASE", null, test, LiteralNode.nullLiteral(), arguments.get(0));
    }
}
