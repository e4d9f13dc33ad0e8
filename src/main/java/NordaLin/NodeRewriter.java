package NordaLin;

/**
 * A rule that rewrites one MySQL-dialect select item into the engine's form.
 */
interface NodeRewriter {
    boolean canRewrite(SelectItem item);

    Expression rewrite(SelectItem item) throws Exception;

    /** Whether the item calls one of the named functions with min to max arguments. */
    static boolean isCall(SelectItem item, int min, int max, String... names) {
        if (!(item instanceof FunctionExpression)) {
            return false;
        }
        FunctionExpression function = (FunctionExpression) item;
        int count = function.getArguments().size();
        // isCall(item, 2, 3, "LOCATE") matches LOCATE with two or three arguments, in any letter
        // case. The first matching name decides, and a wrong count gives false.
        for (String name : names) {
            if (StringUtils.equalsIgnoreCase(name, function.getName())) {
                return count >= min && count <= max;
            }
        }
        return false;
    }

    /** A call of name on the arguments, keeping the alias of the call it replaces (if any). */
    static FunctionExpression call(FunctionExpression from, String name, Expression... arguments) {
        NodeList<Expression> list = new NodeList<Expression>();
        for (Expression argument : arguments) {
            list.add(argument);
        }
        // An alias on the replaced call moves to the new call, so the select item keeps its output
        // name.
        return from != null && from.hasAlias() ? new FunctionExpression(name, from.getAlias(), list) : new FunctionExpression(name, list);
    }

    /** The unit of a date function as a string literal: DAY becomes 'DAY'. */
    static Expression unit(Expression unit) {
        // The unit is cast to SelectItem, so any other expression fails here. Its name is used,
        // not its printed text, so an alias is dropped.
        return new LiteralNode(DataType.STRING, ((SelectItem) unit).getName().toUpperCase());
    }
}
