/*
 * Maps the MySQL trim forms onto one TRIM call whose first argument is the mode.
 */
package NordaLin;

/**
 * Rewrites TRIM(x), TRIM(mode [chars] FROM x), LTRIM(x) and RTRIM(x) as the engine's TRIM('mode', [chars,] x).
 */
final class TrimRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        // Since && binds tighter than ||, the cast runs only after isCall accepts TRIM. The first
        // argument must then be a ColumnRef, which is the mode.
        return NodeRewriter.isCall(item, 1, 1, "TRIM", "LTRIM", "RTRIM")
            || NodeRewriter.isCall(item, 2, 3, "TRIM") && ((FunctionExpression) item).getArguments().get(0) instanceof ColumnRef;
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        FunctionExpression function = (FunctionExpression) item;
        NodeList<Expression> arguments = function.getArguments();
        Expression[] parts = arguments.toArray(new Expression[0]);
        if (parts.length == 1) {
            // With one argument no mode was given, so LTRIM means LEADING, RTRIM means TRAILING
            // and TRIM means BOTH.
            String mode = StringUtils.equalsIgnoreCase("LTRIM", function.getName()) ? "LEADING"
                : StringUtils.equalsIgnoreCase("RTRIM", function.getName()) ? "TRAILING" : "BOTH";
            parts = new Expression[] {new LiteralNode(DataType.STRING, mode), parts[0]};
        } else {
            parts[0] = NodeRewriter.unit(parts[0]);
        }
        return NodeRewriter.call(function, "TRIM", parts);
    }
}
