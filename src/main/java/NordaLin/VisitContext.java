package NordaLin;

import java.util.ArrayList;
import java.util.List;

/** Where visitors look tables up: a catalog's tables, as AnalyticsSchema lists them, under each of its schemas. */
public class VisitContext {
    private final String catalog;
    private final String[] schemas;

    public VisitContext(String catalog, String... schemas) {
        this.catalog = catalog;
        this.schemas = schemas;
    }

    /** The tables whose catalog, schema (where given) and name match exactly. */
    public RequestParams[] findTables(String catalog, String schema, String name) throws SqlException {
        return find(catalog, schema, name, false);
    }

    /** The tables whose catalog, schema (where given) and name match ignoring case. */
    public RequestParams[] findFallbackTables(String catalog, String schema, String name) throws SqlException {
        return find(catalog, schema, name, true);
    }

    private RequestParams[] find(String catalog, String schema, String name, boolean ignoreCase)
            throws SqlException {
        List<RequestParams> found = new ArrayList<RequestParams>();
        // A different catalog matches nothing, and a null catalog matches any.
        if (catalog != null && !matches(this.catalog, catalog, ignoreCase)) {
            return new RequestParams[0];
        }
        // Matches are per schema, so the same table appears once for each schema that passes.
        for (String s : schemas) {
            if (schema != null && !matches(s, schema, ignoreCase)) {
                continue;
            }
            // Each definition holds name and value pairs from index 1 on, so the loop steps by
            // two.
            for (String[] definition : AnalyticsSchema.getCatalog(this.catalog).getDefinitions()) {
                // The check i + 1 < length keeps a trailing unpaired entry from being read as a
                // name.
                for (int i = 1; i + 1 < definition.length; i += 2) {
                    // Only the title pair is compared, and each result carries the catalog and
                    // schema but not the name.
                    if ("title".equals(definition[i]) && matches(definition[i + 1], name, ignoreCase)) {
                        RequestParams table = new RequestParams();
                        table.set("catalog", this.catalog);
                        table.set("schema", s);
                        found.add(table);
                    }
                }
            }
        }
        return found.toArray(new RequestParams[0]);
    }

    private static boolean matches(String a, String b, boolean ignoreCase) {
        return ignoreCase ? StringUtils.equalsIgnoreCase(a, b) : StringUtils.isEqual(a, b);
    }
}
