package NordaLin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The values of the row being read from a response page, with the page's own items (nextLink, rows@next). */
public class PageContext {
    /**
     * Insertion order is kept, and setting a name again replaces its value in its old place.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public String get(String name) {
        return values.get(name);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }

    public Map<String, String> getValues() {
        // This returns the live map, not a copy, so changes made through it show in get.
        return values;
    }
}
