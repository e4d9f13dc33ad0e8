package NordaLin;

/** Reads comparisons and literals of a statement into request operands, and a table's schema and request values. */
public class QueryStringBuilder {
    /** The kind of a comparison's value side. */
    public enum ValueKind {
        COLUMN, STRING, NUMBER, NULL, LIST
    }

    /**
     * Reads "column op value" (value a literal or an IN list of literals) against the schema: the
     * column operand gets the schema column and its request name (the attribute given, else its
     * name). False when the comparison has another form or the column is not in the schema.
     */
    public static boolean matchComparison(ComparisonExpression expression, OperandValue column, OperandValue value,
            TableSchema schema, ComparisonOperator operator, String attribute) {
        // Only comparisons with the column on the left match, so 5 = id returns false.
        if (!(expression.getLeft() instanceof ColumnRef)) {
            return false;
        }
        String name = ((ColumnRef) expression.getLeft()).getName();
        // Names are compared without case. When several schema columns match, the last one wins.
        for (Column candidate : schema.getColumns()) {
            if (candidate.getName().equalsIgnoreCase(name)) {
                column.column = candidate;
            }
        }
        // column.column must be null on entry; a value left over from earlier would count as
        // found.
        if (column.column == null) {
            return false;
        }
        String mapped = column.column.getAttribute(attribute);
        column.kind = ValueKind.COLUMN;
        // A column Views whose attribute is views gets views as both text and value.
        column.text = column.value = StringUtils.isEmpty(mapped) ? column.column.getName() : mapped;
        Expression right = expression.getRight();
        // An IN list matches only when every item is a literal. Items read before a non-literal
        // stay in value.values when false is returned.
        if (operator == ComparisonOperator.IN && right instanceof ValueExpression) {
            for (Expression item : ((ValueExpression) right).getValues()) {
                if (!(item instanceof LiteralNode)) {
                    return false;
                }
                value.values.add(((LiteralNode) item).getText());
            }
            value.kind = ValueKind.LIST;
            value.text = ValueJoiner.join(value.values);
            // For a list, value.value is empty and the joined items are in value.text.
            value.value = "";
            return true;
        }
        if (!(right instanceof LiteralNode)) {
            return false;
        }
        extractLiteral((LiteralNode) right, value);
        return true;
    }

    /** Reads a literal's kind and text (unquoted; null for NULL). */
    public static void extractLiteral(LiteralNode literal, OperandValue operand) {
        // Every literal type other than NULL and STRING counts as a number.
        operand.kind = literal.getType() == DataType.NULL ? ValueKind.NULL
                : literal.getType() == DataType.STRING ? ValueKind.STRING : ValueKind.NUMBER;
        operand.text = operand.value = literal.getText();
        // The text also goes into values, so single literals and IN lists both fill that list.
        operand.values.add(literal.getText());
    }

    /** The operator as SQL writes it. */
    public static String operatorName(ComparisonOperator operator) {
        return operator.getSymbol();
    }

    /** The request values of a table's schema file, with its api:info attributes when withInfo. */
    public static RequestParams getRequestParams(ConnectionContext connection, String tableName, boolean withInfo)
            throws SqlException {
        RequestParams params = YoutubeAnalyticsQueryStringBuilder.loadParams(connection, tableName, withInfo);
        // With the table's definition in AnalyticsSchema (other:isAnalytic, other:conditionalfilters)
        for (String[] definition : AnalyticsSchema.getInstance().getDefinitions()) {
            // Rows whose third item names the table are read as name and value pairs from index 1.
            // A row of five items gives the pairs (1,2) and (3,4), and a row shorter than three
            // items throws.
            for (int i = 1; definition[2].equalsIgnoreCase(tableName) && i + 1 < definition.length; i += 2) {
                params.set(definition[i], definition[i + 1]);
            }
        }
        return params;
    }

    /** "?name=value&..." for the parameters in order ("" for none), the values URL-encoded when encode. */
    public static String toQueryString(java.util.List<QueryParam> params, boolean encode) {
        // For (a, 1) and (b, x y) with encode set, this gives ?a=1&b=x+y. Names are never encoded.
        StringBuilder sb = new StringBuilder();
        for (QueryParam param : params) {
            sb.append(sb.length() == 0 ? "?" : "&").append(param.name).append('=')
                    .append(encode ? java.net.URLEncoder.encode(param.value, java.nio.charset.StandardCharsets.UTF_8) : param.value);
        }
        return sb.toString();
    }
}
