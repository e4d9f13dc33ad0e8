/*
 * Tells whether a select item is a call to one of five aggregate functions.
 */
package NordaLin;

import java.util.Set;

/** Knows which select items are aggregate calls. */
final class AggregateFunctions {
    private static final Set<String> NAMES = Set.of("COUNT", "SUM", "MIN", "MAX", "AVG");

    private AggregateFunctions() {
    }

    static boolean isAggregate(SelectItem item) {
        // Only a FunctionExpression qualifies, and its name is upper-cased first, so count(x)
        // matches too.
        return item instanceof FunctionExpression && NAMES.contains(item.getName().toUpperCase());
    }
}
