package NordaLin;

import java.util.LinkedHashMap;
import java.util.Map;

/** A table column read from a schema file: its name and its attributes (names without case). */
public class Column {
    private final String name;
    /**
     * Insertion order is kept; keys are stored lower-cased, so lookups ignore case.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public Column(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute.toLowerCase());
    }

    public void setAttribute(String attribute, String value) {
        // Setting an attribute again replaces its value but keeps its first position.
        attributes.put(attribute.toLowerCase(), value);
    }
}
