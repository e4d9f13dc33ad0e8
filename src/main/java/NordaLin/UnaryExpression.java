/*
 * A negation condition that prints as NOT followed by its operand.
 */
package NordaLin;

/** A negated condition: NOT operand. */
public class UnaryExpression extends Condition {
    private final Expression operand;

    public UnaryExpression(Expression operand) {
        this.operand = operand;
    }

    public Expression getOperand() {
        return operand;
    }

    @Override
    public String toString() {
        // Only an AND operand gets parentheses, as in NOT (x AND y); other operands print bare.
        return "NOT " + (operand instanceof AndExpression ? "(" + operand + ")" : operand.toString());
    }
}
