package NordaLin;

/** A query: a single SELECT or a UNION, with its ORDER BY, LIMIT and OFFSET (-1 when absent). */
public abstract class SelectStatement extends Statement {
    private NodeList<OrderItem> orderBy = new NodeList<OrderItem>();
    /**
     * -1 marks a missing clause; tailText prints only non-negative values, so LIMIT 0 is still
     * printed.
     */
    private int limit = -1;
    private int offset = -1;

    @Override
    public StatementType getType() {
        return StatementType.SELECT;
    }

    @Override
    public SelectStatement getSelect() {
        return this;
    }

    public NodeList<OrderItem> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(NodeList<OrderItem> orderBy) {
        this.orderBy = orderBy;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public abstract NodeList<Expression> getGroupBy();

    /** True when a select item is an aggregate call (COUNT, SUM, MIN, MAX, AVG). */
    public abstract boolean hasAggregates();

    protected String tailText() {
        // For example limit 10 and offset -1 give " LIMIT 10" with no OFFSET part.
        return (orderBy == null || orderBy.isEmpty() ? "" : " ORDER BY " + orderBy)
                + (limit < 0 ? "" : " LIMIT " + limit) + (offset < 0 ? "" : " OFFSET " + offset);
    }
}
