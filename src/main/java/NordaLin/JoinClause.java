/*
 * Models one join step of a FROM clause; joins chain through each joined table's getJoin(), so
 * printing one clause also prints every clause after it. JoinType supplies the keywords, and the
 * NATURAL, ON and USING parts each print only when present.
 */
package NordaLin;

/** A join onto a table reference: its type, the joined table, and ON condition, USING columns or NATURAL. */
public class JoinClause {
    /** The kind of join; INNER prints as plain JOIN. */
    public enum JoinType {
        INNER("JOIN"),
        LEFT("LEFT JOIN"),
        RIGHT("RIGHT JOIN"),
        FULL("FULL JOIN"),
        CROSS("CROSS JOIN");

        private final String keywords;

        JoinType(String keywords) {
            this.keywords = keywords;
        }

        public String getKeywords() {
            return keywords;
        }
    }

    private final JoinType joinType;
    private final ParseContext table;
    /**
     * The only mutable field, so a rewriter can replace the ON condition in place through
     * setCondition.
     */
    private Condition condition;
    private final NodeList<String> usingColumns;
    private final boolean natural;

    public JoinClause(JoinType joinType, ParseContext table, Condition condition, NodeList<String> usingColumns,
            boolean natural) {
        this.joinType = joinType;
        this.table = table;
        this.condition = condition;
        this.usingColumns = usingColumns;
        this.natural = natural;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    /** The joined table; its own getJoin() continues the chain. */
    public ParseContext getTable() {
        return table;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public NodeList<String> getUsingColumns() {
        return usingColumns;
    }

    public boolean isNatural() {
        return natural;
    }

    @Override
    public String toString() {
        // NATURAL goes before the type's keywords; a natural LEFT join prints "NATURAL LEFT JOIN "
        // and then the table reference.
        StringBuilder sb = new StringBuilder(natural ? "NATURAL " : "");
        sb.append(joinType.getKeywords()).append(' ').append(table.toRefString());
        if (condition != null) {
            sb.append(" ON ").append(condition);
        }
        // A null or empty USING list prints nothing; if both an ON condition and USING columns are
        // set, both print, ON first.
        if (usingColumns != null && !usingColumns.isEmpty()) {
            sb.append(" USING (").append(usingColumns).append(')');
        }
        // The next clause's own toString appends its successor in turn, so the rest of the chain
        // prints from here onward.
        if (table.getJoin() != null) {
            sb.append(' ').append(table.getJoin());
        }
        return sb.toString();
    }
}
