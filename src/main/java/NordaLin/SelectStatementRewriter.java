package NordaLin;

/** The full-count rewrite of a SELECT whose first item is a COUNT on an analytic table. */
public final class SelectStatementRewriter {
    private SelectStatementRewriter() {
    }

    /**
     * The COUNT must see every row of the report, so the LIMIT and OFFSET, which would cut the
     * rows fetched, are dropped; a COUNT of a column the table lacks is an error.
     */
    public static void rewrite(SelectStatement select, TableSchema schema) throws QueryException {
        // The first select item must be a CountFunction, or the cast throws ClassCastException.
        for (Expression argument : ((CountFunction) select.getColumns().get(0)).getArguments()) {
            if (argument instanceof ColumnRef) {
                // The result is not kept; the call only checks that the column exists.
                schema.findColumn(((ColumnRef) argument).getName());
            }
        }
        // -1 marks LIMIT and OFFSET as absent.
        select.setLimit(-1);
        select.setOffset(-1);
    }
}
