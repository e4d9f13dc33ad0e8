/*
 * A NodeRewriter rule that turns COALESCE calls of two or more arguments into a searched CASE.
 */
package NordaLin;

/**
 * Rewrites COALESCE(a, ..., z) as CASE WHEN a IS NOT NULL THEN a ... ELSE z END.
 */
final class CoalesceRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 2, Integer.MAX_VALUE, "COALESCE");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        // parts[0] stays null, so the CASE has no operand. Odd slots hold conditions, even slots
        // hold results, and the last slot is the ELSE. For example, COALESCE(a, b) gives [null, a
        // IS NOT NULL, a, b].
        Expression[] parts = new Expression[2 * arguments.size()];
        for (int i = 0; i < arguments.size() - 1; i++) {
            parts[2 * i + 1] = new ComparisonExpression(arguments.get(i), ComparisonOperator.IS_NOT, LiteralNode.nullLiteral());
            parts[2 * i + 2] = arguments.get(i);
        }
        parts[parts.length - 1] = arguments.get(arguments.size() - 1);
        return NodeRewriter.call((FunctionExpression) item, "CASE", parts);
    }
}
