/*
 * An immutable ORDER BY entry that prints back as SQL; QueryTreeRewriter and ReportRequest read
 * its expression and direction.
 */
package NordaLin;

/** An ORDER BY item: an expression and its direction. */
public class OrderItem {
    private final Expression expression;
    private final boolean descending;

    public OrderItem(Expression expression, boolean descending) {
        this.expression = expression;
        this.descending = descending;
    }

    public Expression getExpression() {
        return expression;
    }

    public boolean isDescending() {
        return descending;
    }

    @Override
    public String toString() {
        // A Condition is put in parentheses, so a > b sorted descending prints as (a > b) DESC
        // rather than a > b DESC.
        String sql = expression instanceof Condition ? "(" + expression + ")" : expression.toString();
        return descending ? sql + " DESC" : sql;
    }
}
