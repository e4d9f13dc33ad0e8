/*
 * Turns a CONCAT_WS call of two or more arguments into a CONCAT call that puts the first argument,
 * the separator, between each pair of the remaining arguments.
 */
package NordaLin;

/**
 * Rewrites CONCAT_WS(sep, a, b, ...) as CONCAT(a, sep, b, ...).
 */
final class ConcatRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 2, Integer.MAX_VALUE, "CONCAT_WS");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        // With n arguments there are n-1 values and n-2 separators, so 2n-3 slots; e.g.
        // CONCAT_WS(s, a, b, c) puts a, b, c at 0, 2, 4 and s at 1, 3, while CONCAT_WS(s, a) gives
        // CONCAT(a).
        Expression[] parts = new Expression[2 * arguments.size() - 3];
        for (int i = 1; i < arguments.size(); i++) {
            parts[2 * i - 2] = arguments.get(i);
            if (i > 1) {
                parts[2 * i - 3] = arguments.get(0);
            }
        }
        return NodeRewriter.call((FunctionExpression) item, "CONCAT", parts);
    }
}
