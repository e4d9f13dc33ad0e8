package NordaLin;

/** UPDATE table SET name = value, .. [WHERE ..]; each SET pair is a ColumnRef(name, value). */
public class UpdateStatement extends Statement {
    public UpdateStatement(ParseContext table, NodeList<SelectItem> columns, Expression whereClause) {
        setTable(table);
        setColumns(columns);
        setWhereClause(whereClause);
    }

    @Override
    public StatementType getType() {
        return StatementType.UPDATE;
    }

    /** A query the statement carries; none in this grammar. */
    public SelectStatement getQuery() {
        // Always returns null here, so callers must handle a missing query.
        return null;
    }

    @Override
    public String toString() {
        // The SET list prints from the columns, and the WHERE part comes only from whereText.
        return "UPDATE " + getTable() + " SET " + assignmentText(getColumns()) + whereText();
    }
}
