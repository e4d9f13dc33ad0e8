package NordaLin;

/** A condition the server request cannot carry, left for the engine to evaluate, with its clause. */
public class UnsupportedClause {
    public Expression expression;
    /**
     * The fields are public and can change; position names the clause the condition belongs to.
     */
    public ClausePosition position;

    public UnsupportedClause(Expression expression, ClausePosition position) {
        this.expression = expression;
        this.position = position;
    }
}
