package NordaLin;

/** One SELECT: [DISTINCT] items, FROM table references, WHERE, GROUP BY. */
public class SelectNode extends SelectStatement {
    private boolean distinct;
    private NodeList<Expression> groupBy = new NodeList<Expression>();

    public SelectNode(NodeList<SelectItem> columns) {
        setColumns(columns);
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /** The FROM list: the table reference and those chained to it by getNext(); null without FROM. */
    public FromClause getFrom() {
        if (getTable() == null) {
            return null;
        }
        FromClause from = new FromClause();
        // Follows the chain from the first reference, so "FROM a, b" gives the items a then b.
        for (ParseContext item = getTable(); item != null; item = item.getNext()) {
            from.items.add(item);
        }
        return from;
    }

    /** Replaces every select item by the one given. */
    public void replaceColumns(LiteralNode column) {
        // Builds a new list holding only the given column instead of changing the current list.
        NodeList<SelectItem> columns = new NodeList<SelectItem>();
        columns.add(column);
        setColumns(columns);
    }

    @Override
    public NodeList<Expression> getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(NodeList<Expression> groupBy) {
        this.groupBy = groupBy;
    }

    @Override
    public boolean hasAggregates() {
        // Only the select items are checked, not WHERE or GROUP BY; an empty list answers false.
        for (SelectItem item : getColumns()) {
            if (AggregateFunctions.isAggregate(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // A null or empty GROUP BY prints nothing.
        return "SELECT " + (distinct ? "DISTINCT " : "") + getColumns()
                + (getTable() == null ? "" : " FROM " + getTable()) + whereText()
                + (groupBy == null || groupBy.isEmpty() ? "" : " GROUP BY " + groupBy) + tailText();
    }
}
