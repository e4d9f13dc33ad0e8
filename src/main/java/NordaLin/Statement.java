package NordaLin;

/** A parsed SQL statement: its table, its columns (select items, SET or EXEC pairs), its WHERE. */
public abstract class Statement {
    private String sql;
    private ParseContext table;
    private NodeList<SelectItem> columns = new NodeList<SelectItem>();
    private Expression whereClause;
    private NodeList<TableDefinition> tableDefinitions = new NodeList<TableDefinition>();

    public abstract StatementType getType();

    /** The SQL text the statement was parsed from, else its printed form. */
    public String getSql() {
        // Statements built without parsed text fall back to their printed form.
        return sql != null ? sql : toString();
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /** This statement as a SELECT; null for other statements. */
    public SelectStatement getSelect() {
        // Subclasses that are SELECTs override this method; callers must handle null.
        return null;
    }

    public ParseContext getTable() {
        return table;
    }

    public void setTable(ParseContext table) {
        this.table = table;
    }

    public String getTableName() {
        return getTable() == null ? null : getTable().getTableName();
    }

    public NodeList<SelectItem> getColumns() {
        return columns;
    }

    public void setColumns(NodeList<SelectItem> columns) {
        this.columns = columns;
    }

    public Expression getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(Expression whereClause) {
        this.whereClause = whereClause;
    }

    /** The tables the statement declares itself (none in this grammar). */
    public NodeList<TableDefinition> getTableDefinitions() {
        return tableDefinitions;
    }

    protected String whereText() {
        // Includes its own leading space so it can be appended directly; no WHERE gives an empty
        // string.
        return getWhereClause() == null ? "" : " WHERE " + getWhereClause();
    }

    /** Prints name = value pairs (SET, EXEC). */
    protected static String assignmentText(NodeList<SelectItem> pairs) {
        StringBuilder sb = new StringBuilder();
        for (SelectItem pair : pairs) {
            // Only pairs after the first get the separator: two pairs print as "a = 1, b = 2".
            sb.append(sb.length() == 0 ? "" : ", ").append(pair.getName()).append(" = ").append(pair.getExpression());
        }
        return sb.toString();
    }
}
