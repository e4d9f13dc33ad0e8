package NordaLin;

/**
 * Rewrites CAST(x AS type) with MySQL's SIGNED, UNSIGNED, CHAR, DATETIME, BINARY as the engine's types.
 */
final class CastRewriter implements NodeRewriter {
    /**
     * Pairs: each MySQL name is followed by the engine's name for it.
     */
    private static final String[] TYPES = {"SIGNED", "BIGINT", "UNSIGNED", "BIGINT", "CHAR", "VARCHAR", "DATETIME", "TIMESTAMP", "BINARY", "VARBINARY"};

    @Override
    public boolean canRewrite(SelectItem item) {
        // Only casts to a listed type are rewritten; any other target type passes through.
        return NodeRewriter.isCall(item, 2, 2, "CAST") && engineType(((FunctionExpression) item).getArguments().get(1)) != null;
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        NodeList<Expression> arguments = ((FunctionExpression) item).getArguments();
        return NodeRewriter.call((FunctionExpression) item, "CAST", arguments.get(0), engineType(arguments.get(1)));
    }

    /** The engine's type for a MySQL type, CHAR(10) giving VARCHAR(10); null when it needs no change. */
    static Expression engineType(Expression type) {
        String name = ((SelectItem) type).getName();
        for (int i = 0; i < TYPES.length; i += 2) {
            // Matched without case, so cast(x as signed) maps too.
            if (StringUtils.equalsIgnoreCase(TYPES[i], name)) {
                // A call keeps its arguments; a bare type name becomes a column reference with the
                // new name.
                return type instanceof FunctionExpression ? new FunctionExpression(TYPES[i + 1], ((FunctionExpression) type).getArguments()) : new ColumnRef(TYPES[i + 1]);
            }
        }
        return null;
    }
}
