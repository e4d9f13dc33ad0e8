package NordaLin;

/** A literal (number, string or NULL) in an expression or select list. */
public class LiteralNode extends SelectItem {
    private final LiteralValue value;

    public LiteralNode(LiteralValue value) {
        this.value = value;
    }

    public LiteralNode(DataType type, String text) {
        this(new LiteralValue(type, text));
    }

    public static LiteralNode nullLiteral() {
        // A NULL literal has no text; getName and toString print it as NULL.
        return new LiteralNode(DataType.NULL, null);
    }

    public DataType getType() {
        return value.getType();
    }

    /** The literal's text, without quotes; null for NULL. */
    public String getText() {
        return value.getText();
    }

    @Override
    public String getName() {
        // A NULL literal's name is the word NULL; any other literal uses its unquoted text.
        return value.getText() == null ? "NULL" : value.getText();
    }

    @Override
    public String toString() {
        return withAlias(value.toString());
    }
}
