package NordaLin;

import java.util.HashMap;
import java.util.Map;

/** The function items of a derived table's query by name (the first of a name wins), with the table's alias. */
public class SubqueryIndex {
    private final String alias;
    private final Map<String, SelectItem> functions = new HashMap<String, SelectItem>();

    public SubqueryIndex(ParseContext derivedTable) {
        this.alias = derivedTable.getAlias();
        for (SelectItem item : derivedTable.getSubquery().getColumns()) {
            if (item instanceof FunctionExpression) {
                // Keys are lowercased so lookups ignore case; only function items are indexed.
                functions.putIfAbsent(item.getName().toLowerCase(), item);
            }
        }
    }

    public String getAlias() {
        return alias;
    }

    public SelectItem find(String name) {
        // Returns null when no function item has this name; a null name throws.
        return functions.get(name.toLowerCase());
    }
}
