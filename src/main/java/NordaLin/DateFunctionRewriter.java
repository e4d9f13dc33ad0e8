/*
 * Maps the two-argument date arithmetic calls onto DATEADD(unit, amount, date). DATEDIFF is mapped
 * onto its three-argument form, with the unit 'DAY' and its two operands swapped.
 */
package NordaLin;

/**
 * Rewrites DATE_ADD, ADDDATE, DATE_SUB, SUBDATE as DATEADD('unit', n, d) and DATEDIFF(a, b) as DATEDIFF('DAY', b, a).
 */
final class DateFunctionRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 2, 2, "DATE_ADD", "ADDDATE", "DATE_SUB", "SUBDATE", "DATEDIFF");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        FunctionExpression function = (FunctionExpression) item;
        Expression date = function.getArguments().get(0);
        Expression amount = function.getArguments().get(1);
        if (StringUtils.equalsIgnoreCase("DATEDIFF", function.getName())) {
            return NodeRewriter.call(function, "DATEDIFF", new LiteralNode(DataType.STRING, "DAY"), amount, date);
        }
        // Without an INTERVAL the amount counts days; INTERVAL(n, unit) supplies the amount from
        // its first argument and, through NodeRewriter.unit, the unit from its second.
        Expression unit = new LiteralNode(DataType.STRING, "DAY");
        if (NodeRewriter.isCall((SelectItem) amount, 2, 2, "INTERVAL")) {
            unit = NodeRewriter.unit(((FunctionExpression) amount).getArguments().get(1));
            amount = ((FunctionExpression) amount).getArguments().get(0);
        }
        // DATE_SUB and SUBDATE both contain SUB, so their amount is negated; e.g. DATE_SUB(d,
        // INTERVAL(3, MONTH)) becomes DATEADD(unit, NEGATE(3), d).
        if (function.getName().toUpperCase().contains("SUB")) {
            amount = NodeRewriter.call(null, "NEGATE", amount);
        }
        return NodeRewriter.call(function, "DATEADD", unit, amount, date);
    }
}
