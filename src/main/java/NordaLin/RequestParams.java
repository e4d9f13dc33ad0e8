package NordaLin;

import java.util.Map;
import java.util.TreeMap;

/** The named values of one request (names without case): connection settings, table values, request parts. */
public class RequestParams {
    private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public String get(String name) {
        return values.get(name);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }

    /** The API resource the table is read from (its schema file's tableName). */
    public String getResource() {
        return values.get("tableName");
    }

    public String getCatalog() {
        return values.get("catalog");
    }

    public String getSchema() {
        return values.get("schema");
    }

    public Map<String, String> getValues() {
        return values;
    }
}
