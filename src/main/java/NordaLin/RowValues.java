package NordaLin;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The values of one result row, by column index.
 */
public class RowValues {
    private final Object[] values;

    public RowValues(Object... values) {
        this.values = values;
    }

    public Object getValue(int index) {
        return values[index];
    }

    /** The value as text; a decimal is given scale digits, or its own with scale -1. */
    public String getString(int scale, int index) {
        Object value = values[index];
        if (value instanceof BigDecimal) {
            BigDecimal d = (BigDecimal) value;
            return (scale < 0 ? d : d.setScale(scale, RoundingMode.HALF_UP)).toPlainString();
        }
        return value == null ? null : value.toString();
    }
}
