/*
 * Renames UCASE and LCASE calls and keeps their argument. rewrite assumes canRewrite accepted the
 * item first.
 */
package NordaLin;

/**
 * Rewrites MySQL's UCASE and LCASE as UPPER and LOWER.
 */
final class StringFunctionRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 1, 1, "UCASE", "LCASE");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        FunctionExpression function = (FunctionExpression) item;
        // The name test ignores case, and any name other than UCASE becomes LOWER.
        String name = StringUtils.equalsIgnoreCase("UCASE", function.getName()) ? "UPPER" : "LOWER";
        return NodeRewriter.call(function, name, function.getArguments().get(0));
    }
}
