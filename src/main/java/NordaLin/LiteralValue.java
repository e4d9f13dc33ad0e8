/*
 * Pairs a literal's data type with its unquoted text and renders it back as SQL.
 */
package NordaLin;

/** A literal's type and text (a string without its quotes). */
public class LiteralValue {
    private final DataType type;
    private final String text;

    public LiteralValue(DataType type, String text) {
        this.type = type;
        this.text = text;
    }

    public DataType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        if (type == DataType.NULL) {
            return "NULL";
        }
        // Quotes inside a string are doubled, so the text it's prints as 'it''s'; other types
        // print their text as is.
        return type == DataType.STRING ? "'" + text.replace("'", "''") + "'" : text;
    }
}
