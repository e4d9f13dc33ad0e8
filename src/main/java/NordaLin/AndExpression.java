/*
 * Holds an AND or OR node and prints it back as SQL, adding only the parentheses needed to keep
 * its grouping.
 */
package NordaLin;

/** Two conditions joined by AND or OR. */
public class AndExpression extends Condition {
    private final Expression left;
    private final LogicalOperator operator;
    private final Expression right;

    public AndExpression(Expression left, LogicalOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    @Override
    public String toString() {
        // AND binds tighter than OR; a right operand of the same operator keeps its grouping
        boolean leftParens = left instanceof AndExpression && ((AndExpression) left).operator == LogicalOperator.Or
                && operator == LogicalOperator.And;
        // For example, a AND (b OR c) keeps its parentheses, a OR (b OR c) keeps them as well, and
        // a OR (b AND c) prints as a OR b AND c. On the left, (a OR b) AND c keeps them and (a AND
        // b) OR c drops them.
        boolean rightParens = right instanceof AndExpression
                && (operator == LogicalOperator.And || ((AndExpression) right).operator == LogicalOperator.Or);
        return (leftParens ? "(" + left + ")" : left.toString()) + " " + operator.name().toUpperCase() + " "
                + (rightParens ? "(" + right + ")" : right.toString());
    }
}
