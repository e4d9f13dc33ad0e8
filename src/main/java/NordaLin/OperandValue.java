package NordaLin;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a comparison as a request takes it: for a column its schema column and request name,
 * for a literal its text, for an IN list its values.
 */
public class OperandValue {
    public Column column;
    public QueryStringBuilder.ValueKind kind;
    /** The request name of a column, the text of a literal, the joined values of a list. */
    public String text;
    /** As text, but empty for a list. */
    public String value;
    /**
     * Starts as an empty list, not null.
     */
    public List<String> values = new ArrayList<String>();

    public String getText() {
        return text;
    }

    /**
     * Returns the live list, so changes made through it affect this operand.
     */
    public List<String> getValues() {
        return values;
    }
}
