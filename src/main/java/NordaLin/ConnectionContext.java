package NordaLin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The engine's side of one statement run: connection properties, the SQL and its parse, inputs and
 * outputs, attributes, granted permissions and the rows handed back.
 */
public class ConnectionContext {
    private final PropertySet connectionProperties = new PropertySet();
    private final String sql;
    private Statement statement;
    /**
     * Input names are looked up without regard to case. Outputs are case-sensitive and keep the
     * order they were set in.
     */
    private final Map<String, String> inputs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> outputs = new LinkedHashMap<String, String>();
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private final Set<String> denied = new HashSet<String>();
    private final ResultSchema resultSchema = new ResultSchema();

    public ConnectionContext(Map<String, String> properties, String sql) {
        // The given map is copied into the property set, so later changes to it are not seen here.
        connectionProperties.values.putAll(properties);
        this.sql = sql;
    }

    public PropertySet getConnectionProperties() {
        return connectionProperties;
    }

    /** The statement parsed from the SQL (once); null without SQL. */
    public Statement getStatement() {
        // With null or empty SQL nothing is parsed and null is returned. Otherwise the parse runs
        // at most once per non-null result.
        if (statement == null && !StringUtils.isEmpty(sql)) {
            statement = SqlParser.parse(sql);
        }
        return statement;
    }

    /** A value the engine passed in; else, for EXEC, the literal given to the named parameter. */
    public String getInput(String name) {
        // A key the engine put in wins even when its value is null. Statements other than EXEC
        // only ever use the map.
        if (inputs.containsKey(name) || !(getStatement() instanceof ExecuteStatement)) {
            return inputs.get(name);
        }
        for (SelectItem item : getStatement().getColumns()) {
            // Names match without regard to case, as the inputs map does. A parameter given as a
            // non-literal expression is skipped and yields null.
            if (item.getName().equalsIgnoreCase(name) && item.getExpression() instanceof LiteralNode) {
                return ((LiteralNode) item.getExpression()).getText();
            }
        }
        return null;
    }

    public String getOutput(String name) {
        return outputs.get(name);
    }

    public void setOutput(String name, String value) {
        outputs.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public ResultSchema getResultSchema() {
        return resultSchema;
    }

    /** Hands the outputs set so far back as one row. */
    public void flush() {
        // A copy, so later setOutput calls and nextPage clearing the outputs do not change rows
        // already flushed.
        rows.add(new LinkedHashMap<String, String>(outputs));
    }

    public List<Map<String, String>> getRows() {
        return rows;
    }

    public void addRow(Map<String, String> row) {
        rows.add(row);
    }

    /** Every permission is granted to every operation unless the engine denies it. */
    public boolean isGranted(String permission, String operation) {
        // The operation is not consulted. Permissions are compared in lower case, so deny("X")
        // also refuses "x".
        return !denied.contains(permission.toLowerCase());
    }

    public void deny(String permission) {
        denied.add(permission.toLowerCase());
    }

    /**
     * Starts the next page: the "rows@next" output becomes the input of the next run, and the rows
     * and outputs are cleared. False when there is no next page.
     */
    public boolean nextPage() {
        // Read before the clear below, which would otherwise discard it.
        String next = outputs.get("rows@next");
        outputs.clear();
        rows.clear();
        // Stored even when null. The key then exists, so getInput returns null instead of looking
        // in an EXEC statement's parameters.
        inputs.put("rows@next", next);
        return !StringUtils.isEmpty(next);
    }

    /** The connection properties, names without case. */
    public static class PropertySet {
        /**
         * A TreeMap ordered case-insensitively, so "User" and "user" are the same property.
         */
        private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        public String getProperty(String name) {
            return values.get(name);
        }

        public boolean getBoolean(String name, boolean defaultValue) {
            return StringUtils.getBoolean(values.get(name), defaultValue);
        }

        public Map<String, String> getValues() {
            return values;
        }
    }

    /** The columns of the result a procedure hands back. */
    public static class ResultSchema {
        /**
         * Empty text until setColumns is called, never null unless null is set.
         */
        private String columns = "";

        public void setColumns(String columns) {
            this.columns = columns;
        }

        public String getColumns() {
            return columns;
        }
    }
}
