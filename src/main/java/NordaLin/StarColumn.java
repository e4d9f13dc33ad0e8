/*
 * A select-list star whose name is always "*", while its printed form keeps the optional table
 * qualifier.
 */
package NordaLin;

/** The star of a select list: * or table.*. */
public class StarColumn extends SelectItem {
    private final String table;

    public StarColumn() {
        this(null);
    }

    public StarColumn(String table) {
        this.table = table;
    }

    @Override
    public String getName() {
        return "*";
    }

    @Override
    public String toString() {
        return table == null ? "*" : table + ".*";
    }
}
