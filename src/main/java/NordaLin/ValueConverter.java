package NordaLin;

/**
 * Turns function argument values into strings and ints, with a default for null.
 */
public final class ValueConverter {
    private ValueConverter() {
    }

    public static String asString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static int asInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            // Numbers truncate, so 3.9 gives 3, and a long past the int range wraps.
            return ((Number) value).intValue();
        }
        // Text is trimmed first, so " 42 " gives 42; text that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(value.toString().trim());
    }
}
