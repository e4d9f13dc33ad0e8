/*
 * Turns a parsed report SELECT into the parts of an analytics report request, resolving each
 * column against a TableSchema that setColumns supplies before parse runs. parse sorts selected
 * columns into metrics or dimensions, then walks the WHERE clause through readCondition and turns
 * the ORDER BY into a comma-separated sort string. The getters expose what parse accumulated, and
 * nothing is reset between calls, so a second parse appends its filter and sort text again.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads a report SELECT against its table's columns: the metrics and dimensions it names, the
 * "col==value;" filter of its WHERE equalities (an IN list as "col==a,col==b;", the video one
 * first), the "-col" sort of its ORDER BY, and its StartDate / EndDate range.
 */
public class ReportRequest {
    private final SelectStatement select;
    private TableSchema columns = new TableSchema();
    private final Vector<String> metrics = new Vector<String>();
    private final Vector<String> dimensions = new Vector<String>();
    private final StringBuilder filter = new StringBuilder();
    private final StringBuilder sort = new StringBuilder();
    private final DateRange dateRange = new DateRange();

    public ReportRequest(SelectStatement select) {
        this.select = select;
    }

    public void setColumns(TableSchema columns) {
        this.columns = columns;
    }

    /** Selected columns give the metrics and dimensions; a metric compared in WHERE is a metric too. */
    public void parse() throws SqlException {
        for (SelectItem item : select.getColumns()) {
            if (item instanceof ColumnRef) {
                // Only plain column items count, and each is added as selected, so a dimension in
                // the select list is recorded as a dimension.
                addColumn(columns.findColumn(item.getName()), true);
            }
        }
        readCondition(select.getWhereClause());
        for (OrderItem item : select.getOrderBy()) {
            if (item.getExpression() instanceof ColumnRef) {
                Column column = columns.findColumn(((ColumnRef) item.getExpression()).getName());
                // Uses the schema's spelling of the name. Example: ORDER BY views DESC, day yields
                // -views,day.
                sort.append(sort.length() == 0 ? "" : ",").append(item.isDescending() ? "-" : "").append(column.getName());
            }
        }
    }

    private void addColumn(Column column, boolean selected) {
        // Internal and pseudo columns are dropped before they reach either list.
        if (StringUtils.getBoolean(column.getAttribute("other:internalcolumn"), false)
                || StringUtils.getBoolean(column.getAttribute("IsPseudoColumn"), false)) {
            return;
        }
        boolean dimension = StringUtils.getBoolean(column.getAttribute(ColumnProperties.DIMENSION), false);
        Vector<String> names = dimension ? dimensions : metrics;
        // A dimension is added only when selected, so filtering on a dimension does not make it a
        // report dimension, while a metric is added either way. The contains test keeps each name
        // once.
        if ((selected || !dimension) && !names.contains(column.getName())) {
            names.add(column.getName());
        }
    }

    private void readCondition(Expression condition) throws SqlException {
        // Only nodes with the And operator are split into their two sides, which are read in
        // order.
        if (condition instanceof AndExpression && ((AndExpression) condition).getOperator() == LogicalOperator.And) {
            readCondition(((AndExpression) condition).getLeft());
            readCondition(((AndExpression) condition).getRight());
        } else if (condition instanceof ComparisonExpression) {
            ComparisonExpression comparison = (ComparisonExpression) condition;
            OperandValue column = new OperandValue();
            OperandValue value = new OperandValue();
            // Comparisons that matchComparison cannot read are skipped without error: a non-column
            // left side, a column missing from the schema, or a non-literal right side.
            if (!QueryStringBuilder.matchComparison(comparison, column, value, columns, comparison.getOperator(), "name")) {
                return;
            }
            String name = column.column.getName();
            boolean equality = comparison.getOperator() == ComparisonOperator.EQUAL
                    || comparison.getOperator() == ComparisonOperator.IN;
            // StartDate and EndDate keep values only from = or IN, so StartDate > x adds nothing.
            // DateRange.isSet then needs exactly one value for each.
            if (name.equalsIgnoreCase("StartDate") || name.equalsIgnoreCase("EndDate")) {
                if (equality) {
                    (name.equalsIgnoreCase("StartDate") ? dateRange.starts : dateRange.ends).addAll(value.values);
                }
            } else if (!StringUtils.getBoolean(column.column.getAttribute(ColumnProperties.DIMENSION), false)) {
                // A metric used in a condition joins the metric list, but the comparison itself is
                // not turned into a filter entry.
                addColumn(column.column, false);
            } else if (equality && value.kind != QueryStringBuilder.ValueKind.NULL) {
                StringBuilder entry = new StringBuilder();
                for (int i = 0; i < value.values.size(); i++) {
                    // Example: country IN ('US', 'CA') gives country==US,country==CA; as one
                    // entry, since literal text comes back unquoted.
                    entry.append(i == 0 ? "" : ",").append(name).append("==").append(value.values.get(i));
                }
                // DimensionRegistry.validateFilterCoverage reads the video condition first.
                filter.insert(name.equalsIgnoreCase("video") ? 0 : filter.length(), entry.append(";"));
            }
        }
    }

    public Vector<String> getMetrics() {
        return metrics;
    }

    public Vector<String> getDimensions() {
        return dimensions;
    }

    public String getFilter() {
        return filter.toString();
    }

    public String getSort() {
        return sort.toString();
    }

    public DateRange getDateRange() {
        return dateRange;
    }

    /** The StartDate and EndDate values the WHERE gives. */
    public static class DateRange {
        private final List<String> starts = new ArrayList<String>();
        private final List<String> ends = new ArrayList<String>();

        /** True when StartDate and EndDate each have exactly one value. */
        public boolean isSet() {
            return starts.size() == 1 && ends.size() == 1;
        }

        public boolean hasMultipleValues() {
            return starts.size() > 1 || ends.size() > 1;
        }

        public String getStart() {
            // Only the first value is returned; hasMultipleValues tells the caller when more were
            // given.
            return starts.isEmpty() ? null : starts.get(0);
        }

        public String getEnd() {
            return ends.isEmpty() ? null : ends.get(0);
        }
    }
}
