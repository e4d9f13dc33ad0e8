/*
 * Joins two queries. Table, columns, WHERE, GROUP BY and the aggregate check all read the left
 * query, and the setters write to it. The right query appears only in toString and getRight.
 */
package NordaLin;

/** left UNION [ALL] right; columns, table and WHERE are those of the left query. */
public class UnionNode extends SelectStatement {
    private final SelectStatement left;
    private final SelectStatement right;
    private final boolean all;

    public UnionNode(SelectStatement left, SelectStatement right, boolean all) {
        this.left = left;
        this.right = right;
        this.all = all;
    }

    public SelectStatement getLeft() {
        return left;
    }

    public SelectStatement getRight() {
        return right;
    }

    /**
     * Setting the table, columns or WHERE here changes the left query only, so a rewrite applied
     * through this node leaves the right query untouched.
     */
    @Override
    public ParseContext getTable() {
        return left.getTable();
    }

    @Override
    public void setTable(ParseContext table) {
        left.setTable(table);
    }

    @Override
    public NodeList<SelectItem> getColumns() {
        return left.getColumns();
    }

    @Override
    public void setColumns(NodeList<SelectItem> columns) {
        left.setColumns(columns);
    }

    @Override
    public Expression getWhereClause() {
        return left.getWhereClause();
    }

    @Override
    public void setWhereClause(Expression whereClause) {
        left.setWhereClause(whereClause);
    }

    @Override
    public NodeList<Expression> getGroupBy() {
        return left.getGroupBy();
    }

    @Override
    public boolean hasAggregates() {
        return left.hasAggregates();
    }

    @Override
    public String toString() {
        // tailText comes after the right query, so it follows the whole union: left UNION ALL
        // right, then the tail.
        return left + (all ? " UNION ALL " : " UNION ") + right + tailText();
    }
}
