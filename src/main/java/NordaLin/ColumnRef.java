package NordaLin;

/** A column reference, optionally table-qualified, or a named expression (expr AS name, a = 'x'). */
public class ColumnRef extends SelectItem {
    private final String table;
    private final String name;
    private final Expression expression;

    public ColumnRef(String name) {
        this(null, name, null);
    }

    public ColumnRef(String table, String name) {
        this(table, name, null);
    }

    /**
     * A named expression never carries a table qualifier.
     */
    public ColumnRef(String name, Expression expression) {
        this(null, name, expression);
    }

    private ColumnRef(String table, String name, Expression expression) {
        this.table = table;
        this.name = name;
        this.expression = expression;
    }

    /** The table qualifier (alias or name), or null. */
    public String getTable() {
        return table;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Expression getExpression() {
        return expression;
    }

    @Override
    public String toString() {
        if (expression != null) {
            // A named expression prints as expr AS name, leaving out the table.
            return expression + " AS " + name;
        }
        // A plain reference with a table prints qualified, as t.col.
        return withAlias(table == null ? name : table + "." + name);
    }
}
