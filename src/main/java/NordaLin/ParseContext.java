/*
 * Describes one entry of a FROM list as an immutable node: a named table, a derived table
 * (subquery) or a parenthesised nested reference, with its alias, hints, options and source
 * offset. Entries chain through next for comma-separated references and through join for joined
 * ones, so toString prints the rest of the list recursively. Nodes are made only through the
 * Builder. To change a node, a caller copies it with Builder(ParseContext), overrides some fields
 * and builds, as QueryTreeRewriter.rewriteTable does.
 */
package NordaLin;

/**
 * A table reference of a FROM list: a table name, a derived table or a nested one, with its alias,
 * its join chain (getJoin) and the next comma-separated reference (getNext).
 */
public class ParseContext {
    private final String catalog;
    private final String schema;
    private final String tableName;
    private final String alias;
    private final JoinClause join;
    private final ParseContext next;
    private final SelectStatement subquery;
    private final ParseContext nestedTable;
    private final NodeList<String> hints;
    private final TableOption options;
    private final int location;

    /**
     * Takes every field from the builder by reference, so the hints list and options object are
     * shared with the builder, not duplicated.
     */
    private ParseContext(Builder b) {
        this.catalog = b.catalog;
        this.schema = b.schema;
        this.tableName = b.tableName;
        this.alias = b.alias;
        this.join = b.join;
        this.next = b.next;
        this.subquery = b.subquery;
        this.nestedTable = b.nestedTable;
        this.hints = b.hints;
        this.options = b.options;
        this.location = b.location;
    }

    public static Builder builder(String catalog, String schema, String tableName) {
        return new Builder(catalog, schema, tableName);
    }

    /** A reference that only carries an alias, to qualify columns with. */
    public static ParseContext forAlias(String alias) {
        // Catalog, schema and table name are all null, so getFullName yields an empty string and
        // toTableRef falls back on nothing but the alias.
        return builder(null, null, null).alias(alias).build();
    }

    /** The qualifier columns use for this table: its alias, else its full name. */
    public String toTableRef() {
        // Example: table sales with alias s gives s, while db.dbo.sales with no alias gives
        // db.dbo.sales.
        return alias != null ? alias : getFullName();
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    /** catalog.schema.table, leaving out the parts not given. */
    public String getFullName() {
        // Dots go only between present parts: catalog null, schema dbo and table t give dbo.t, and
        // all three null give an empty string.
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {catalog, schema, tableName}) {
            if (part != null) {
                sb.append(sb.length() == 0 ? "" : ".").append(part);
            }
        }
        return sb.toString();
    }

    public String getAlias() {
        return alias;
    }

    public JoinClause getJoin() {
        return join;
    }

    public ParseContext getNext() {
        return next;
    }

    public SelectStatement getSubquery() {
        return subquery;
    }

    public ParseContext getNestedTable() {
        return nestedTable;
    }

    public NodeList<String> getHints() {
        return hints;
    }

    public TableOption getOptions() {
        return options;
    }

    /** The offset of the reference in the SQL text. */
    public int getLocation() {
        return location;
    }

    public boolean isDerived() {
        return subquery != null;
    }

    public boolean isNested() {
        return nestedTable != null;
    }

    /** Whether visitors are to skip the reference; no reference of this grammar is. */
    public boolean isExcluded() {
        return false;
    }

    /** The reference and alias alone, without joins or the next reference. */
    public String toRefString() {
        // A nested reference wins over a subquery if both are set. Either is wrapped in
        // parentheses, for example (SELECT ...) AS d.
        String ref = nestedTable != null ? "(" + nestedTable + ")"
                : subquery != null ? "(" + subquery + ")" : getFullName();
        return alias == null ? ref : ref + " AS " + alias;
    }

    @Override
    public String toString() {
        // Appends the join clause's own text after a space and the next reference after a comma,
        // so printing the head entry prints the whole remaining chain.
        return toRefString() + (join == null ? "" : " " + join) + (next == null ? "" : ", " + next);
    }

    /** Builds a ParseContext, fresh or from a copy of another. */
    public static class Builder {
        /**
         * These mirror the node's fields; any that are never set stay null, and location stays 0.
         */
        private String catalog;
        private String schema;
        private String tableName;
        private String alias;
        private JoinClause join;
        private ParseContext next;
        private SelectStatement subquery;
        private ParseContext nestedTable;
        private NodeList<String> hints;
        private TableOption options;
        private int location;

        /**
         * Only the three name parts are given here; every other field starts null, with location
         * 0.
         */
        public Builder(String catalog, String schema, String tableName) {
            this.catalog = catalog;
            this.schema = schema;
            this.tableName = tableName;
        }

        /**
         * Starts from every field of an existing node, so a caller can change a few fields and
         * build a modified copy while the original stays as it was.
         */
        public Builder(ParseContext c) {
            this(c.catalog, c.schema, c.tableName);
            alias = c.alias;
            join = c.join;
            next = c.next;
            subquery = c.subquery;
            nestedTable = c.nestedTable;
            hints = c.hints;
            options = c.options;
            location = c.location;
        }

        public Builder catalog(String catalog) {
            this.catalog = catalog;
            return this;
        }

        public Builder schema(String schema) {
            this.schema = schema;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder join(JoinClause join) {
            this.join = join;
            return this;
        }

        public Builder next(ParseContext next) {
            this.next = next;
            return this;
        }

        public Builder subquery(SelectStatement subquery) {
            this.subquery = subquery;
            return this;
        }

        public Builder nestedTable(ParseContext nestedTable) {
            this.nestedTable = nestedTable;
            return this;
        }

        public Builder hints(NodeList<String> hints) {
            this.hints = hints;
            return this;
        }

        public Builder options(TableOption options) {
            this.options = options;
            return this;
        }

        public Builder location(int location) {
            this.location = location;
            return this;
        }

        /**
         * Each call makes a new node from the builder's current values, so one builder can produce
         * several nodes.
         */
        public ParseContext build() {
            return new ParseContext(this);
        }
    }
}
