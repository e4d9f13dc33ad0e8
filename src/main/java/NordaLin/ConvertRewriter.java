package NordaLin;

/**
 * Rewrites CONVERT(x, type) as CAST(x AS type), with the type CAST's rewriter gives.
 */
final class ConvertRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 2, 2, "CONVERT");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        Expression type = CastRewriter.engineType(arguments.get(1));
        // When CastRewriter gives null for the type argument, that argument is passed on
        // unchanged.
        return NodeRewriter.call((FunctionExpression) item, "CAST", arguments.get(0), type == null ? arguments.get(1) : type);
    }
}
