package NordaLin;

/** An ALTER statement: its kind, its clauses and three flags its subclasses pass on. */
public abstract class AlterStatement {
    private final AlterType alterType;
    private final NodeList<AlterClause> clauses;
    private final boolean[] flags;

    protected AlterStatement(AlterType alterType, NodeList<AlterClause> clauses, boolean first, boolean second,
            boolean third) {
        this.alterType = alterType;
        this.clauses = clauses;
        // Kept in argument order: first at index 0, second at 1, third at 2.
        this.flags = new boolean[] {first, second, third};
    }

    public AlterType getAlterType() {
        return alterType;
    }

    public NodeList<AlterClause> getClauses() {
        return clauses;
    }
}
