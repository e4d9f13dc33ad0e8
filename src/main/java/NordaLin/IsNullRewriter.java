/*
 * Matches a one-argument ISNULL call and builds the equivalent CASE node, keeping the call's
 * alias.
 */
package NordaLin;

/**
 * Rewrites ISNULL(a) as CASE WHEN a IS NULL THEN 1 ELSE 0 END.
 */
final class IsNullRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 1, 1, "ISNULL");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        Expression test = new ComparisonExpression(((FunctionExpression) item).getArguments().get(0), ComparisonOperator.IS, LiteralNode.nullLiteral());
        // The null subject makes the CASE print in its searched form, CASE WHEN a IS NULL THEN 1
        // ELSE 0 END.
        return NodeRewriter.call((FunctionExpression) item, "CASE", null, test, new LiteralNode(DataType.NUMBER, "1"), new LiteralNode(DataType.NUMBER, "0"));
    }
}
