package NordaLin;

import java.util.List;

/** Joins the values of an IN list into one comma-separated filter value. */
public final class ValueJoiner {
    private ValueJoiner() {
    }

    public static String join(List<String> values) {
        // For example, [a, b] gives a,b, and an empty list gives an empty string.
        return String.join(",", values);
    }
}
