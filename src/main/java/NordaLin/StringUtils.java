/*
 * Small static string helpers. Several of them accept null and return false, null, an empty array
 * or a default instead of throwing. The tests, splitting, token replacement and quoting each stand
 * alone and share only the small null-aware comparisons and isWordChar.
 */
package NordaLin;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * String helpers shared by the query, schema and codec code.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal; a null against a string does not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        if (text == null || part == null) {
            return false;
        }
        // Both sides are lower-cased with the default locale before the search.
        return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
    }

    public static boolean containsIgnoreCase(String[] values, String value, boolean ignoreCase) {
        for (String v : values) {
            // ignoreCase picks one of the two null-aware comparisons, so a null entry matches a
            // null value.
            if (ignoreCase ? equalsIgnoreCase(v, value) : isEqual(v, value)) {
                return true;
            }
        }
        return false;
    }

    /** "true", "yes", "on" and "1" are true; null or empty gives the default. */
    public static boolean getBoolean(String value, boolean defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        // Any other non-empty text gives false, not the default: "  " trims to "" and gives false,
        // and so does "no".
        String v = value.trim().toLowerCase();
        return v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1");
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static String intToString(int value) {
        return Integer.toString(value);
    }

    public static String integerToString(Integer value) {
        return value == null ? null : value.toString();
    }

    public static String[] split(String value, String separator) {
        return split(value, false, separator);
    }

    /** Splits on the literal separator; with trim, each part is trimmed and empty parts dropped. */
    public static String[] split(String value, boolean trim, String separator) {
        List<String> parts = new ArrayList<>();
        // Null gives an empty array, while "" without trim gives a single empty part.
        if (value == null) {
            return new String[0];
        }
        int start = 0;
        while (true) {
            int at = value.indexOf(separator, start);
            // Once no separator is left, the rest of the text is the last part: "a,,b" split on
            // "," gives a, "" and b, and with trim it gives a and b.
            String part = at < 0 ? value.substring(start) : value.substring(start, at);
            if (trim) {
                part = part.trim();
            }
            if (!trim || !part.isEmpty()) {
                parts.add(part);
            }
            if (at < 0) {
                break;
            }
            start = at + separator.length();
        }
        return parts.toArray(new String[0]);
    }

    public static String replace(String text, String target, String replacement) {
        return text == null ? null : text.replace(target, replacement);
    }

    /** Replaces the token wherever it stands as a whole word (not inside a longer name). */
    public static String replaceToken(String text, String token, String replacement) {
        if (text == null || isEmpty(token) || replacement == null) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int start = 0;
        int at;
        while ((at = text.indexOf(token, start)) >= 0) {
            int end = at + token.length();
            // A match counts only when the characters on both sides are not letters, digits or
            // underscore: replacing a with x in "a ab a_b" gives "x ab a_b".
            boolean whole = (at == 0 || !isWordChar(text.charAt(at - 1)))
                    && (end == text.length() || !isWordChar(text.charAt(end)));
            out.append(text, start, at).append(whole ? replacement : token);
            // Scanning resumes after each match, even one that was kept, so matches never overlap.
            start = end;
        }
        return out.append(text.substring(start)).toString();
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /** A {0}-style message; with quote, each argument is put in single quotes. */
    public static String format(String pattern, boolean quote, Object[] args) {
        // The clone keeps quoting from changing the caller's array. format("Column {0}", true,
        // ["x"]) gives Column 'x', and a null argument becomes 'null'.
        Object[] values = args.clone();
        if (quote) {
            for (int i = 0; i < values.length; i++) {
                values[i] = "'" + values[i] + "'";
            }
        }
        return MessageFormat.format(pattern, values);
    }

    /** Reads an ISO date or date-time and writes it with the pattern. */
    public static String formatDate(String value, String pattern) {
        return DateValue.parse(value).format(pattern);
    }

    public static byte[] getBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static String encodeBase64(String value) {
        return Base64.getEncoder().encodeToString(getBytes(value));
    }

    public static <K, V> Enumeration<K> keys(Map<K, V> map) {
        // The keys are copied first, so later changes to the map do not show in the enumeration.
        return Collections.enumeration(new ArrayList<>(map.keySet()));
    }

    /**
     * Records how the executor reads a response; of these it reads only the error message paths.
     */
    public static void configureResponse(RequestParams params, String[] errorPaths, String[] ignorePaths,
            String[] numericStrings, String[] numericFields, String rowPath, String totalPath, String nextPath,
            String format) {
        // The paths are joined with commas, so ["a", "b"] becomes "a,b".
        params.set("errorpath", String.join(",", errorPaths));
    }

    /** The text without one pair of surrounding single or double quotes. */
    public static String stripQuotes(String value) {
        // Both ends must hold the same quote character, and the length check leaves a lone quote
        // unchanged; '' becomes the empty string.
        if (value != null && value.length() > 1 && (value.charAt(0) == '\'' || value.charAt(0) == '"')
                && value.charAt(value.length() - 1) == value.charAt(0)) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
