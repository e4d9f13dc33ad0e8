package NordaLin;

/** The window of a function call: OVER (PARTITION BY .. ORDER BY ..). */
public class WindowSpec {
    private final NodeList<Expression> partitionBy;
    private final NodeList<OrderItem> orderBy;
    private final String frame;

    public WindowSpec(NodeList<Expression> partitionBy, NodeList<OrderItem> orderBy, String frame) {
        this.partitionBy = partitionBy;
        this.orderBy = orderBy;
        this.frame = frame;
    }

    public NodeList<Expression> getPartitionBy() {
        return partitionBy;
    }

    public NodeList<OrderItem> getOrderBy() {
        return orderBy;
    }

    /** The frame text (ROWS ..); null when none was given. */
    public String getFrame() {
        return frame;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (partitionBy != null && !partitionBy.isEmpty()) {
            sb.append("PARTITION BY ").append(partitionBy);
        }
        if (orderBy != null && !orderBy.isEmpty()) {
            sb.append(sb.length() == 0 ? "" : " ").append("ORDER BY ").append(orderBy);
        }
        if (frame != null) {
            sb.append(sb.length() == 0 ? "" : " ").append(frame);
        }
        return sb.toString();
    }
}
