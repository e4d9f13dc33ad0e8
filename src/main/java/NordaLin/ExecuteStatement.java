package NordaLin;

/** EXEC name a = 'x', b = 'y'; the table is the procedure name, each pair a ColumnRef(name, value). */
public class ExecuteStatement extends Statement {
    public ExecuteStatement(String name, NodeList<SelectItem> parameters) {
        // The procedure name is held as the table, so code that reads getTable finds it there.
        setTable(ParseContext.builder(null, null, name).build());
        setColumns(parameters);
    }

    @Override
    public StatementType getType() {
        return StatementType.EXECUTE;
    }

    @Override
    public String toString() {
        // With no parameters the statement prints as just "EXEC name".
        return "EXEC " + getTable() + (getColumns().isEmpty() ? "" : " " + assignmentText(getColumns()));
    }
}
