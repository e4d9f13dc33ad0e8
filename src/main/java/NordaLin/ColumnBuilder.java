package NordaLin;

/** Builds a column reference from another column or from a select item, with the table qualifier given. */
public class ColumnBuilder {
    private String name;
    private String alias;
    private String table;

    /** The column's name and alias. */
    public ColumnBuilder fromColumn(ColumnRef column) {
        name = column.getName();
        alias = column.getAlias();
        return this;
    }

    /** The name the item is seen under: its alias, else its name. */
    public ColumnBuilder fromItem(SelectItem item) {
        name = item.hasAlias() ? item.getAlias() : item.getName();
        // The alias is left as it was, so a builder reused after fromColumn keeps that alias.
        return this;
    }

    public ColumnBuilder withTable(String table) {
        this.table = table;
        return this;
    }

    public ColumnRef build() {
        // An unset table gives an unqualified column.
        ColumnRef column = new ColumnRef(table, name);
        column.setAlias(alias);
        return column;
    }
}
