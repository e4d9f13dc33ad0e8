package NordaLin;

/** A call of a function defined in SQL: its body, over its parameter names, stands in for the call. */
public class ExpandableCall extends FunctionExpression {
    /**
     * Parameters pair with arguments by position: the expander finds a name's index and takes the
     * argument at that index.
     */
    private final NodeList<String> parameters;
    private final Expression body;

    public ExpandableCall(String name, NodeList<Expression> arguments, NodeList<String> parameters, Expression body) {
        super(name, arguments);
        this.parameters = parameters;
        this.body = body;
    }

    public NodeList<String> getParameters() {
        return parameters;
    }

    public Expression getBody() {
        return body;
    }
}
