package NordaLin;

/**
 * Rewrites the simple CASE x WHEN v THEN r ... END as the searched CASE WHEN x = v THEN r ... END.
 */
final class CaseRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        // The operand slot must be set; a searched CASE has null there and is left alone.
        return NodeRewriter.isCall(item, 3, Integer.MAX_VALUE, "CASE") && ((FunctionExpression) item).getArguments().get(0) != null;
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        Expression[] parts = arguments.toArray(new Expression[0]);
        parts[0] = null;
        // Odd slots hold WHEN values and even ones THEN results; a final unpaired slot (ELSE) is
        // untouched.
        for (int i = 1; i + 1 < parts.length; i += 2) {
            parts[i] = new ComparisonExpression(arguments.get(0), ComparisonOperator.EQUAL, parts[i]);
        }
        return NodeRewriter.call((FunctionExpression) item, "CASE", parts);
    }
}
