/*
 * Holds one comparison of two expressions and prints it back as SQL: the operator's symbol between
 * the two operands, with any operand that is itself a condition put in parentheses.
 */
package NordaLin;

/** A comparison: left op right, also left IN (list) and left IS [NOT] NULL. */
public class ComparisonExpression extends Condition {
    private final Expression left;
    private final ComparisonOperator operator;
    private final Expression right;

    public ComparisonExpression(Expression left, ComparisonOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    @Override
    public String toString() {
        return operand(left) + " " + operator.getSymbol() + " " + operand(right);
    }

    /**
     * Parentheses keep a nested condition's grouping when printed; e.g. a left of (x = 1) with
     * EQUAL and a right of y prints as "(x = 1) = y".
     */
    private static String operand(Expression expression) {
        return expression instanceof Condition ? "(" + expression + ")" : expression.toString();
    }
}
