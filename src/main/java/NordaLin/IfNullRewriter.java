/*
 * Turns a two-argument IFNULL select item into a CASE function expression and keeps any alias.
 * canRewrite accepts only a function named IFNULL, ignoring case, with exactly two arguments.
 * rewrite casts and indexes without checking, so canRewrite must hold first.
 */
package NordaLin;

/**
 *  Rewrites IFNULL(a, b) as a CASE expression.
 */
final class IfNullRewriter implements NodeRewriter
{
    @Override
    public Expression rewrite(SelectItem item) throws Exception
    {
        FunctionExpression ifnull = (FunctionExpression)item;
        
        Expression replace = ifnull.getArguments().get(0);
        
        Expression substitution = ifnull.getArguments().get(1);

        NodeList<Expression> parameters = new NodeList<Expression>();
        // The arguments are laid out as a leading null slot, the test, and then the two results.
        // IFNULL(x, 0) becomes CASE(null, x IS NOT NULL, x, 0).
        parameters.add(null);
        parameters.add(new ComparisonExpression(replace,
            ComparisonOperator.IS_NOT,
            LiteralNode.nullLiteral()));
        // The same first-argument expression object is used both in the test and as the first
        // result.
        parameters.add(replace);
        parameters.add(substitution);

        FunctionExpression newFunction = null;

        if ( ifnull.hasAlias() )
        {
            newFunction = new FunctionExpression(
                "CASE",
                ifnull.getAlias(),
                parameters);
        }
        else
        {
            newFunction = new FunctionExpression("CASE", parameters);
        }

        return newFunction;
    }

    @Override
    public boolean canRewrite(SelectItem item)
    {
        if ( !(item instanceof FunctionExpression) )
        {
            return false;
        }

        FunctionExpression function = (FunctionExpression)item;

        return StringUtils.equalsIgnoreCase("IFNULL",
            function.getName()) &&
                2 == function.getArguments().size();
    }
}
