/*
 * Translates a parsed SQL statement against a table schema into request parts. These are a query
 * string of name=value pairs joined by '&', a list of column filters, the selected columns with
 * their kind, and the WHERE conditions it could not translate, which are kept as residual filters.
 * build chooses the work by statement type and fills these fields. Nothing here clears the fields,
 * so each build call adds to what earlier calls left. Column lookups use the schema passed to
 * setSchema, or an empty schema if none was set. Equality filters on mirror columns are also
 * recorded by name in a map.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class ColumnMapper
{
    /** The column information class */
    public class ColumnInfo
    {
        public String name = "";

        public ColumnType type = ColumnType.GENERAL;

        public ColumnInfo(String name, ColumnType type)
        {
            this.name = name;

            this.type = type;
        }

        @Override
        public boolean equals(Object other)
        {
            // Two entries are equal only when the names match exactly, case included, and the
            // kinds match.
            return other instanceof ColumnInfo && ((ColumnInfo)other).name.equals(name) && ((ColumnInfo)other).type == type;
        }

        @Override
        public int hashCode()
        {
            // Hashing by name alone keeps equal entries in the same bucket. Entries that share a
            // name but have different kinds still differ under equals.
            return name.hashCode();
        }
    }

    /** The column filter class */
    public class ColumnFilter
    {
        public Column column = null;

        public String value = "";

        /**
         * Initializes a new instance of the ColumnFilter class.
         *
         * @param column The column.
         * @param value The column value.
         */
        public ColumnFilter(Column column, String value)
        {
            this.column = column;

            this.value = value;
        }
    };

    /** The selected columns, each with its kind. */
    public Vector<ColumnInfo> selectedColumns = new Vector<ColumnInfo>();

    /** Gets or sets the index of the column. */
    public Hashtable columnIndex = new Hashtable();

    /** The table SDL schema */
    private TableSchema schema = new TableSchema();

    /** The filter string builder */
    private StringBuilder filterString = new StringBuilder();

    /** The column filters */
    private ArrayList<ColumnFilter> columnFilters = new ArrayList<ColumnFilter>();

    /** True if it contains dimensions only */
    private boolean dimensionsOnly = false;

    /** True once an IN on a multi-valued column is in the filter */
    private boolean inClause = false;

    /** Video IDs collected from the filter string */
    private ArrayList<String> videoIds = new ArrayList<String>();

    /**
     * WHERE conditions that could not be turned into filters, each recorded with the Where
     * position. When an AND translates only in part, only the failed side is recorded here.
     */
    private ArrayList<UnsupportedClause> residualFilters = new ArrayList<UnsupportedClause>();

    /**
     * Holds the value of each equality filter on a mirror column that is not multi-valued, keyed
     * by column name. A later filter on the same column replaces the earlier value.
     */
    private final HashMap<String, String> mirrorMap = new HashMap<String, String>();

    /**
     * Set through setEnhancedSql and read only by isStrict.
     */
    private boolean enhancedSql = false;

    public ArrayList<UnsupportedClause> getResidualFilters()
    {
        // Returns the field itself, so callers see the mapper's own list and can change it.
        return residualFilters;
    }

    /** Gets the filter string. */
    public String getFilterString()
    {
        return filterString.toString();
    }

    /** Gets the column filters. */
    public ArrayList<ColumnFilter> getColumnFilters()
    {
        return columnFilters;
    }

    /** Sets the sdl schema. */
    public void setSchema(TableSchema schema)
    {
        this.schema = schema;
    }

    /** Gets or sets whether it contains dimensions only. */
    public boolean isDimensionsOnly()
    {
        return dimensionsOnly;
    }

    public void setDimensionsOnly(boolean value)
    {
        dimensionsOnly = value;
    }

    /**
     * Builds the specified statement.
     *
     * @param node The statement.
     */
    public void build(Statement node) throws SqlException
    {
        // Get filters
        if ( node instanceof SelectStatement )
        {
            // For a SELECT the order matters. The WHERE filters must exist before
            // checkRequiredColumns looks for required columns, and the selected columns must exist
            // before hasVideoFilter scans them.
            buildCondition(((SelectStatement)node).getWhereClause(),
                filterString,
                columnFilters);

            // Get select field filters & normal columns
            collectSelectColumns((SelectNode)node);

            // Check all required columns in filters.
            checkRequiredColumns();

            // Video IDs are collected only when an IN on a multi-valued column was translated and
            // neither a column named video nor a wildcard was selected.
            if ( inClause && !hasVideoFilter() )
            {
                collectVideoIds();
            }
        }
        else if ( node instanceof ExecuteStatement )
        {
            // EXECUTE has no WHERE filters. Only the literal values of its columns become column
            // filters.
            collectColumns(node.getColumns());
        }
        else if ( node instanceof UpdateStatement )
        {
            // UPDATE filters are built in a separate list and then appended. As a result,
            // columnFilters holds the WHERE filters first and then the SET values that
            // collectColumns adds.
            ArrayList<ColumnFilter> filters = new ArrayList<ColumnFilter>();

            buildCondition(((UpdateStatement)node).getWhereClause(), filterString, filters);

            columnFilters.addAll(filters);

            collectColumns(node.getColumns());
        }
        else if ( node instanceof DeleteStatement )
        {
            // For DELETE the column filters go to a throwaway list, so only the query string and
            // the residual filters are kept.
            buildCondition(((DeleteStatement)node).getWhereClause(),
                filterString,
                new ArrayList<ColumnFilter>());
        }
        else
        {
            // Any other statement type fails, with the statement text in the message.
            throw SqlErrorFactory.create(393220,
                ErrorCategory.SQL,
                "The SQL statement '{0}' is not supported.",
                new Object[] {
                    node.toString()});
        }
    }

    /** Checks the required columns. */
    private void checkRequiredColumns() throws SqlException
    {
        boolean required = false;

        // Each schema column flagged other:selectRequired needs at least one WHERE filter on a
        // column whose name matches it, ignoring case. The first flagged column without such a
        // filter throws. The flag is reset for every column, so a match found for one column
        // cannot satisfy another.
        for (int i = 0; i < schema.getColumnCount(); i++)
        {
            if ( StringUtils.getBoolean(schema.getColumnProperty(i, "other:selectRequired"),
                false) )
            {
                required = false;

                for (ColumnFilter filter : columnFilters)
                {
                    if ( StringUtils.equalsIgnoreCase(filter.column.getName(),
                        schema.getColumnName(i)) )
                    {
                        required = true;

                        break;
                    }
                }

                if ( !required )
                {
                    throw SqlErrorFactory.create(393218,
                        ErrorCategory.SQL,
                        new String[] {
                            "exception.required_columns", schema.getColumnName(i)},
                        "Column {0} is required in the condition",
                        schema.getColumnName(i));
                }
            }
        }
    }

    /** Determines whether a video column or a wildcard is selected. */
    private boolean hasVideoFilter() throws SqlException
    {
        for (int i = 0; i < selectedColumns.size(); i++)
        {
            // The name test ignores case, so VIDEO and Video also count.
            if ( StringUtils.equalsIgnoreCase(selectedColumns.get(i).name, "video") ||
                    selectedColumns.get(i).type == ColumnType.WILDCARD )
            {
                return true;
            }
        }

        return false;
    }

    /** Collects the video ids. */
    private void collectVideoIds() throws SqlException
    {
        // Only the first '&' part that contains the text video anywhere, in the name or in the
        // value, is used. Its comma-separated pieces are added as they are, so video=a,b gives the
        // entries video=a and b.
        String[] parts = StringUtils.split(filterString.toString(), "&");

        for (int i = 0; i < parts.length; i++)
        {
            if ( parts[i].contains("video") )
            {
                for (String val : StringUtils.split(parts[i], ","))
                {
                    videoIds.add(val);
                }

                break;
            }
        }

        // Too many video IDs in the filter.
        if ( videoIds.size() > AnalyticsLimits.MAX_VIDEO_FILTER_IDS )
        {
            // Above the limit, the error message uses the first five characters of the first
            // entry.
            throw SqlErrorFactory.create(393218,
                ErrorCategory.SQL,
                new String[] {
                    "exception.required_columns",
                    videoIds.get(0).substring(0,
                        5)},
                "You have to specify '{0}' as a dimension. This is required only when the video filter contains more than 500 IDs.",
                videoIds.get(0).substring(0, 5));
        }
    }

    /**
     * Collects the columns.
     *
     * @param items The columns.
     */
    private void collectColumns(NodeList<SelectItem> items) throws SqlException
    {
        // Each item's expression is cast to a literal and its value extracted. Only non-empty
        // values become filters, with the column found by the item's name.
        for (SelectItem item : items)
        {
            OperandValue operand = new OperandValue();

            QueryStringBuilder.extractLiteral((LiteralNode)item.getExpression(),
                operand);

            if ( !StringUtils.isEmpty(operand.value) )
            {
                ColumnFilter filter = new ColumnFilter(schema.findColumn(item.getName()),
                    operand.value);

                columnFilters.add(filter);
            }
        }
    }

    /**
     * Collects the columns in columns clause.
     *
     * @param selectNode The select node.
     */
    private void collectSelectColumns(SelectNode selectNode) throws SqlException
    {
        // Selecting every column counts as a wildcard
        boolean hasWildCard = allColumnsUnique(selectNode.getColumns(), schema);

        // When COUNT is seen or every real column is selected, a single * entry of kind WILDCARD
        // is added and the loop stops. If COUNT comes later in the list, the columns before it are
        // already listed ahead of the * entry.
        for (SelectItem item : selectNode.getColumns())
        {
            if ( item instanceof CountFunction || hasWildCard )
            {
                selectedColumns.add(new ColumnInfo("*", ColumnType.WILDCARD));

                break;
            }
            else if ( item instanceof ColumnRef )
            {
                Column column = null;

                // A failed lookup, whatever the exception type, is reported as an unrecognized
                // column.
                try
                {
                    column = schema.findColumn(item.getName());
                }
                catch (Exception ex)
                {
                    throw SqlErrorFactory.create(393220,
                        ErrorCategory.SQL,
                        "Unrecognized column {0}.",
                        new Object[] {
                            item.getName()});
                }

                boolean isDimension = StringUtils.getBoolean(column.getAttribute(ColumnProperties.DIMENSION),
                    false);

                boolean isMetric = StringUtils.getBoolean(column.getAttribute(
                    "other:metric"),
                    false);

                ColumnType type = ColumnType.GENERAL;

                // A column flagged as both dimension and metric is treated as a dimension.
                if ( isDimension )
                {
                    type = ColumnType.DIMENSION;
                }
                else if ( isMetric )
                {
                    type = ColumnType.METRIC;
                }

                ColumnInfo info = new ColumnInfo(column.getName(), type);

                // A column selected twice is listed once.
                if ( !selectedColumns.contains(info) )
                {
                    selectedColumns.add(info);
                }
            }
            else if ( item instanceof FunctionExpression )
            {
            }
        }
    }

    /**
     * Builds the condition.
     *
     * @param condition The condition.
     */
    public boolean buildCondition(Expression condition, StringBuilder sb, ArrayList<ColumnFilter> targetColumns) throws SqlException
    {
        // Returns true only when the whole condition became filters. Each translated comparison
        // appends to sb and adds to targetColumns, and each part that cannot be translated goes to
        // residualFilters, so the caller gets both halves.
        if ( condition instanceof AndExpression )
        {
            AndExpression expression = (AndExpression)condition;

            if ( expression.getOperator() == LogicalOperator.And )
            {
                // Both sides are always evaluated, even when the left one fails, so a translatable
                // side still reaches the filter. For a = 1 AND b > 2, a=1 is added, b > 2 becomes
                // residual and the result is false.
                boolean leftFilterable = buildCondition(expression.getLeft(),
                    sb,
                    targetColumns);

                boolean rightFilterable = buildCondition(expression.getRight(),
                    sb,
                    targetColumns);

                return leftFilterable && rightFilterable;
            }
            else
            {
                // Any operator other than And sends the whole expression to the residual list
                // without looking at its sides.
                residualFilters.add(new UnsupportedClause(condition,
                    ClausePosition.Where));

                return false;
            }
        }
        else if ( condition instanceof UnaryExpression )
        {
            UnaryExpression expression = (UnaryExpression)condition;

            // Only a raw operand is recorded here. Any other unary expression falls through to the
            // residual step at the end.
            if ( expression.getOperand() instanceof RawExpression )
            {
                residualFilters.add(new UnsupportedClause(expression.getOperand(),
                    ClausePosition.Where));

                return false;
            }
        }
        else if ( condition instanceof ComparisonExpression )
        {
            ComparisonExpression expression = (ComparisonExpression)condition;

            ComparisonOperator op = expression.getOperator();

            OperandValue col = new OperandValue();

            OperandValue val = new OperandValue();

            // col.column is read only after matchComparison succeeds, because || stops at the
            // first test that decides the result. The filterable check defaults to true.
            if ( !QueryStringBuilder.matchComparison(expression,
                col,
                val,
                schema,
                op,
                "other:xPath") ||
                    !StringUtils.getBoolean(col.column.getAttribute("other:filterable"),
                        true) )
            {
                residualFilters.add(new UnsupportedClause(condition,
                    ClausePosition.Where));

                return false;
            }

            // Operators other than = and IN are never sent as filters. On a mirror column they
            // raise an error, and on any other column the comparison becomes residual.
            if ( op != ComparisonOperator.EQUAL &&
                    op != ComparisonOperator.IN )
            {
                checkMirrorOperator(col.column, op);

                residualFilters.add(new UnsupportedClause(condition,
                    ClausePosition.Where));

                return false;
            }

            // Metric columns are never filtered in the request, whatever the operator.
            if ( StringUtils.getBoolean(col.column.getAttribute("other:metric"), false) )
            {
                residualFilters.add(new UnsupportedClause(condition,
                    ClausePosition.Where));

                return false;
            }

            // An IN on a multi-valued column sends its joined values as one value and sets
            // inClause, which later enables video ID collection in build.
            if ( op == ComparisonOperator.IN &&
                    StringUtils.getBoolean(col.column.getAttribute(ColumnProperties.MULTI_VALUE), false) )
            {
                val.value = ValueJoiner.join(val.values);

                inClause = true;
            }

            // A comparison with an empty value falls through and is recorded as residual.
            if ( !StringUtils.isEmpty(val.value) )
            {
                boolean isMirror = StringUtils.getBoolean(col.column.getAttribute(
                    "other:mirror"),
                    false);

                boolean isMulti = StringUtils.getBoolean(col.column.getAttribute(ColumnProperties.MULTI_VALUE),
                    false);

                // Mirror columns that are not multi-valued keep their filter value
                if ( isMirror && !isMulti )
                {
                    mirrorMap.put(col.column.getName(), val.value);
                }

                targetColumns.add(new ColumnFilter(col.column, val.value));
                // Continue add condition to the filter string
                String filterStr = col.value + "=" + val.value;

                // '&' goes before every pair except the first, so the pairs a=1 and b=2 give
                // a=1&b=2. sb is filterString on every build path, so the UPDATE and DELETE
                // conditions also write into it.
                sb.append(sb.length() == 0 ? filterStr : "&" + filterStr);

                return true;
            }
        }

        // Unsupported condition
        residualFilters.add(new UnsupportedClause(condition,
            ClausePosition.Where));

        return false;
    }

    private void checkMirrorOperator(Column column, ComparisonOperator op)
            throws SqlException
    {
        // Columns that are not mirror columns return here. For a mirror column the method always
        // throws, naming the column and the operator text.
        if ( !StringUtils.getBoolean(column.getAttribute("other:mirror"), false) )
        {
            return;
        }

        String opStr = QueryStringBuilder.operatorName(op);

        throw SqlErrorFactory.createUncategorized(393220,
            "Filtering on the '{0}' column does not support the '{1}' operator. Please use the '=' operator instead.",
            new Object[] {
                column.getName(),
                opStr});
    }

    /**
     * Determines whether every non-pseudo column of the schema is selected.
     *
     * @param selectColumns The select columns.
     * @param schema The schema.
     */
    private boolean allColumnsUnique(NodeList<SelectItem> selectColumns, TableSchema schema) throws SqlException
    {
        // True when the number of distinct selected names of non-pseudo schema columns, ignoring
        // case, equals the count of those columns. For example 3 real columns plus 1 pseudo
        // column, with the 3 real names selected, gives true.
        int count = 0;

        boolean isPseudo = false;

        HashSet<String> realNames = new HashSet<String>();

        // Calculate the max possible columns count
        for (int i = 0; i < schema.getColumnCount(); i++)
        {
            isPseudo = StringUtils.getBoolean(schema.getColumn(i)
                .getAttribute("IsPseudoColumn"),
                false);

            count = isPseudo ? count : count + 1;

            if ( !isPseudo )
            {
                // Names are lowercased on both sides, so matching ignores case.
                realNames.add(schema.getColumnName(i).toLowerCase());
            }
        }

        // Calculate the selected fields
        int num = 0;

        Hashtable<String, Boolean> names = new Hashtable<String, Boolean>();

        String name = "";

        for (SelectItem column : selectColumns)
        {
            name = column.getName().toLowerCase();

            if ( realNames.contains(name) && !names.containsKey(name) )
            {
                names.put(name, true);

                num++;
            }
        }

        // When the schema has no real columns, both counts are zero, so any select list is treated
        // as selecting every column.
        return (num == count);
    }

    /** Sets whether the engine evaluates what the request leaves out (SupportEnhancedSQL). */
    public void setEnhancedSql(boolean value)
    {
        enhancedSql = value;
    }

    /** Strict unless the engine supports enhanced SQL: only selected columns are then requested. */
    public boolean isStrict()
    {
        return !enhancedSql;
    }

    public HashMap<String, String> getMirrorMap()
    {
        // Returns the field itself, so callers read the values gathered during build.
        return mirrorMap;
    }

    public boolean hasInClause()
    {
        // True once buildCondition has translated any IN on a multi-valued column.
        return inClause;
    }

    /** The column type */
    public enum ColumnType
    {
        DIMENSION,
        METRIC,
        /**
         * Stands for COUNT, or for a select of every real column, and is stored under the name *.
         */
        WILDCARD,
        /**
         * Used for a selected column flagged as neither dimension nor metric.
         */
        GENERAL
    }
}
