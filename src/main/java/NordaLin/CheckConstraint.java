package NordaLin;

/**
 * This class represents a CHECK table constraint.
 */

public class CheckConstraint extends TableConstraint {
  private Expression expression;

  /**
   * Creates a new <code>CheckConstraint</code> instance.
   * 
   * @param expression an <code>Expression</code> value
   */

  public CheckConstraint(Expression expression) {
    // A CHECK constraint passes null as its second super-constructor argument; the only state it
    // adds is the expression.
    super(ConstraintType.CHECK, null);

    this.expression = expression;
  }

  /**
   * Get the Expression.
   * 
   * @return the Expression.
   */

  public Expression getExpression() {
    return expression;
  }
}
