package NordaLin;

/**
 * One expression of an expression list, standing for the value it gives.
 */
public class ExpressionNode {
    private final Object value;

    /**
     * The value is held as given, null included, and never changed.
     */
    public ExpressionNode(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
