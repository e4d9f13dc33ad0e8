/*
 * Holds a parsed INSERT's target table and column list through the inherited Statement setters,
 * plus either a VALUES list or a source query, and prints itself back as SQL text.
 */
package NordaLin;

/** INSERT INTO table [(columns)] VALUES (values) or INSERT INTO table [(columns)] query. */
public class InsertStatement extends Statement {
    private final NodeList<Expression> values;
    private final SelectStatement query;

    public InsertStatement(ParseContext table, NodeList<SelectItem> columns, NodeList<Expression> values,
            SelectStatement query) {
        setTable(table);
        setColumns(columns);
        this.values = values;
        this.query = query;
    }

    @Override
    public StatementType getType() {
        return StatementType.INSERT;
    }

    public SelectStatement getQuery() {
        return query;
    }

    @Override
    public String toString() {
        // A non-null query is printed in place of the VALUES list, and an empty column list prints
        // no parentheses at all.
        return "INSERT INTO " + getTable() + (getColumns().isEmpty() ? "" : " (" + getColumns() + ")")
                + (query != null ? " " + query : " VALUES (" + values + ")");
    }
}
