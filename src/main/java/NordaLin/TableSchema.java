package NordaLin;

import java.util.ArrayList;
import java.util.List;

/** The columns of one table, in schema file order. */
public class TableSchema {
    /**
     * Kept in insertion order; every index below counts from zero in that order.
     */
    private final List<Column> columns = new ArrayList<Column>();

    public void addColumn(Column column) {
        columns.add(column);
    }

    public List<Column> getColumns() {
        // Returns the live list, not a copy, so changes made through it show in the schema.
        return columns;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public Column getColumn(int index) {
        return columns.get(index);
    }

    public String getColumnName(int index) {
        return columns.get(index).getName();
    }

    public String getColumnProperty(int index, String attribute) {
        return columns.get(index).getAttribute(attribute);
    }

    /** The attribute of the named column (name without case); null when there is no such column. */
    public String getColumnAttribute(String name, String attribute) {
        for (Column column : columns) {
            // The first match wins when two names differ only in case.
            if (column.getName().equalsIgnoreCase(name)) {
                return column.getAttribute(attribute);
            }
        }
        return null;
    }

    /** The named column (name without case). */
    public Column findColumn(String name) throws QueryException {
        for (Column column : columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        // A missing column throws here, while getColumnAttribute returns null for it.
        throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "Unrecognized column {0}.", name);
    }
}
