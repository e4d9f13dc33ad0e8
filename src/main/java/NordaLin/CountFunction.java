package NordaLin;

/** A COUNT call: COUNT(*) or COUNT(expression). */
public class CountFunction extends FunctionExpression {
    /** COUNT(*). */
    public CountFunction() {
        // A single StarColumn argument stands for the star in COUNT(*).
        this(new NodeList<Expression>(java.util.List.of(new StarColumn())));
    }

    public CountFunction(NodeList<Expression> arguments) {
        super("COUNT", arguments);
    }
}
