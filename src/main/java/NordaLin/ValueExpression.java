package NordaLin;

/** A parenthesized list of values, as on the right of IN or in VALUES. */
public class ValueExpression extends Expression {
    private final NodeList<Expression> values;

    public ValueExpression(NodeList<Expression> values) {
        this.values = values;
    }

    public NodeList<Expression> getValues() {
        return values;
    }

    @Override
    public String toString() {
        // The parentheses come from here, and the list supplies its own separators.
        return "(" + values + ")";
    }
}
