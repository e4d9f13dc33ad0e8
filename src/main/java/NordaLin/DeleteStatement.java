package NordaLin;

/** DELETE FROM table [WHERE ..]. */
public class DeleteStatement extends Statement {
    public DeleteStatement(ParseContext table, Expression whereClause) {
        setTable(table);
        setWhereClause(whereClause);
    }

    @Override
    public StatementType getType() {
        return StatementType.DELETE;
    }

    /** A query the statement carries; none in this grammar. */
    public SelectStatement getQuery() {
        // DELETE never carries a query here, so callers must handle null.
        return null;
    }

    @Override
    public String toString() {
        return "DELETE FROM " + getTable() + whereText();
    }
}
