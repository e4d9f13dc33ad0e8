package NordaLin;

/** Picks nodes of an expression tree (each seen with its parent, null at the top) and gives their replacements. */
public interface ExpressionReplacer {
    boolean canRewrite(Expression expression, Expression parent);

    /**
     * Takes the same node and parent that canRewrite was given.
     */
    Expression rewrite(Expression expression, Expression parent);
}
