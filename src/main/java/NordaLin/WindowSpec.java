/*
 * Holds the partition and order lists of a window and renders them as SQL text, leaving out any
 * list that is null or empty.
 */
package NordaLin;

/** The window of a function call: OVER (PARTITION BY .. ORDER BY ..). */
public class WindowSpec {
    private final NodeList<Expression> partitionBy;
    private final NodeList<OrderItem> orderBy;

    public WindowSpec(NodeList<Expression> partitionBy, NodeList<OrderItem> orderBy) {
        this.partitionBy = partitionBy;
        this.orderBy = orderBy;
    }

    public NodeList<Expression> getPartitionBy() {
        return partitionBy;
    }

    public NodeList<OrderItem> getOrderBy() {
        return orderBy;
    }

    /** The frame (ROWS ..): none in this grammar. */
    public String getFrame() {
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (partitionBy != null && !partitionBy.isEmpty()) {
            sb.append("PARTITION BY ").append(partitionBy);
        }
        if (orderBy != null && !orderBy.isEmpty()) {
            // The joining space is added only when PARTITION BY text came first, so a window with
            // only an order list renders as ORDER BY and its list, with no leading space.
            sb.append(sb.length() == 0 ? "" : " ").append("ORDER BY ").append(orderBy);
        }
        return sb.toString();
    }
}
