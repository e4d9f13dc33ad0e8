package NordaLin;

/** A condition kept as raw SQL text, printed as given. */
public class RawExpression extends Condition {
    private final String text;

    public RawExpression(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // The text is printed without parentheses; OrderItem adds them because this is a
        // Condition.
        return text;
    }
}
