/*
 * Folds a GREATEST or LEAST call of two or more arguments, left to right, into nested CASE calls,
 * each comparing the result so far with the next argument.
 */
package NordaLin;

/**
 * Rewrites GREATEST(a, b, ...) and LEAST(a, b, ...) as nested CASE WHEN a >= b THEN a ELSE b END.
 */
final class ConditionalRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 2, Integer.MAX_VALUE, "GREATEST", "LEAST");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        FunctionExpression function = (FunctionExpression) item;
        // Any name other than GREATEST, ignoring case, is taken as LEAST and compares with <=.
        ComparisonOperator operator = StringUtils.equalsIgnoreCase("GREATEST", function.getName()) ? ComparisonOperator.BIGGER_EQUAL : ComparisonOperator.SMALLER_EQUAL;
        Expression result = function.getArguments().get(0);
        for (int i = 1; i < function.getArguments().size(); i++) {
            Expression next = function.getArguments().get(i);
            // Only the last, outermost CASE is built from the original call; inner ones get null.
            // E.g. GREATEST(a, b, c) becomes a CASE on (CASE on a >= b) >= c.
            FunctionExpression from = i + 1 < function.getArguments().size() ? null : function;
            result = NodeRewriter.call(from, "CASE", null, new ComparisonExpression(result, operator, next), result, next);
        }
        return result;
    }
}
