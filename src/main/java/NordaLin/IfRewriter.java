package NordaLin;

/**
 * Rewrites IF(c, a, b) as CASE WHEN c THEN a ELSE b END.
 */
final class IfRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 3, 3, "IF");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        // After the name come a null subject (the searched form), then the condition, the THEN
        // value and the ELSE value.
        return NodeRewriter.call((FunctionExpression) item, "CASE", null, arguments.get(0), arguments.get(1), arguments.get(2));
    }
}
