/*
 * Turns a parsed SQL SELECT on a YouTube table into a request path followed by query parameters
 * such as part, maxResults, order and the filters taken from the WHERE clause. parseStatement
 * drives the work through buildQueryString. That method first adds fixed filters for the
 * chart-like tables, then collectFilters walks the WHERE tree into QueryPart entries, the filters
 * table and a list of clauses it could not translate. Next, applyFilters checks that the filter
 * combination is allowed and may switch the target to search, and getDefaultParts sets the part
 * list, the page size and the path spelling. setSchema, setParams, setRequiredColumn and
 * setRawOrder must be called before parseStatement to take effect, and the unsupported clauses and
 * mirror values are read back afterwards. The steps share the builder's fields, so their order
 * inside buildQueryString matters.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class YouTubeQueryBuilder
{
    // Represents a part of a YouTube query
    public class QueryPart
    {
        /**
         * name is the request parameter name, column is the schema column the part came from or
         * null for parameters the builder adds itself, value is the text sent, and type comes from
         * the column's type attribute (OPTIONAL for builder-added parts).
         */
        public String name;
        public Column column;
        public String value;
        public PartType type;

        public QueryPart(String name, Column column, String value, PartType type)
        {
            this.name = name;
            this.column = column;
            this.value = value;
            this.type = type;
        }
    }

    // Supported YouTube filters
    public List<QueryPart> parts = new ArrayList<QueryPart>();

    // Value-add YouTube filters
    public Hashtable filters = new Hashtable();

    // Kind of a query filter
    public enum PartType
    {
        /**
         * SINGLE filters exclude each other and any conditional ones, CONDITIONAL ones may
         * combine, SEARCHSPECIFIC ones move the query to the search resource, OPTIONAL ones are
         * not counted at all, and UNSUPPORTED clauses are recorded instead of sent.
         */
        SINGLE,
        OPTIONAL,
        UNSUPPORTED,
        SEARCHSPECIFIC,
        CONDITIONAL
    }

    private Statement statement = null;
    private TableSchema schema = null;
    private RequestParams params = null;

    private DateValue publishedDate;

    /**
     * A value of -1 means no maxResults parameter is sent; getDefaultParts sets the per-resource
     * cap.
     */
    private Integer maxResults = -1;

    /**
     * Holds the result of the last SELECT; it stays empty for other statement types.
     */
    private String queryString = "";
    /**
     * The table being queried, lowercased during the build; applyFilters may replace it with
     * search, and getDefaultParts may replace it with the path spelling such as videoCategories.
     */
    private String resource;
    /**
     * Named in the error raised when a resource outside the channel group gets no filter at all.
     */
    private String requiredColumn = "";

    /**
     * Counted by applyFilters to reject disallowed combinations: more than one SINGLE part, or a
     * SINGLE part together with any CONDITIONAL one.
     */
    private int singleFilterCount = 0;
    private int conditionalCount = 0;

    private boolean searchSpecific = false;
    /**
     * Set when any part is named id; it makes comments and commentThreads send no maxResults.
     */
    private boolean hasIdFilter = false;
    /**
     * When set, the first ORDER BY column is sent lowercased without the per-table checks.
     */
    private boolean rawOrder = false;
    private boolean personalChart = false;
    
    /**
     * Maps a column name to the raw right-hand text of comparisons on columns whose other:mirror
     * attribute is true.
     */
    private final HashMap<String, String> mirrorValues = new HashMap<String, String>();
    private ArrayList<UnsupportedClause> unsupportedClauses = new ArrayList<UnsupportedClause>();
    /**
     * hasMineFilter marks a forMine or forContentOwner filter on videos, and channelClause holds
     * the channelId comparison so that it can be moved to the unsupported list when both appear.
     */
    private boolean hasMineFilter = false;
    private Expression channelClause = null;
        
    public ArrayList<UnsupportedClause> getUnsupportedClauses()
    {
        return unsupportedClauses;
    }
    
    public void setSchema(TableSchema schema)
    {
        this.schema = schema;
    }

    /**
     * Also sets resource from the params, but parseStatement later replaces it with the table
     * name; the params themselves are read by applyFilters for the required-filters check.
     */
    public void setParams(RequestParams params)
    {
        this.params = params;
        resource = params.getResource();   
    }

    public void setRequiredColumn(String requiredColumn)
    {
        this.requiredColumn = requiredColumn;
    }

    public String getQueryString()
    {
        return queryString;
    }

    public boolean isSearchSpecific()
    {
        return searchSpecific;
    }

    /**
     * Only SELECT statements produce a query string; for other types only the statement and
     * resource are recorded.
     */
    public void parseStatement(Statement statement, StatementType type) throws SqlException
    {
        this.statement = statement;
        resource = statement.getTableName();

        if (type == StatementType.SELECT)
        {
            // Matching ignores case, so these four tables are recognised however they are written;
            // they are all sent to the videos path with a fixed filter added.
            personalChart = StringUtils.equalsIgnoreCase(resource, "mylikedvideos") || StringUtils.equalsIgnoreCase(resource, "MyDislikedVideos")
                || StringUtils.equalsIgnoreCase(resource, "MostPopularVideosByRegion") || StringUtils.equalsIgnoreCase(resource, "MostPopularVideosByCategory");
            queryString = buildQueryString();
        }
    }

    private String buildQueryString() throws SqlException
    {
        // Lowercasing here lets all later equals checks compare against lowercase names.
        resource = statement.getTableName().toLowerCase();

        // Collect all the filters from the parse tree
        parts = new ArrayList<QueryPart>();
        // Depends on personalChart, which parseStatement sets just before this call.
        addPersonalFilters();

        if (statement.getWhereClause() != null)
        {
            collectFilters(statement.getWhereClause());
        }

        // Apply the filters we detected
        applyFilters();

        // Must run after applyFilters, because it uses the resource that step may have switched to
        // search and the hasIdFilter flag it sets. Must run before the maxResults check, because
        // it sets maxResults. This part is added after the filters table is filled, so it never
        // enters filters.
        parts.add(new QueryPart("part", null, getDefaultParts(resource), PartType.OPTIONAL));

        // Prepare the query parameters
        List<QueryParam> queryParams = new ArrayList<QueryParam>();

        if (maxResults > -1)
        {
            int limit =  ((SelectStatement) statement).getLimit();

            // Example: with a cap of 50, LIMIT 10 sends 10, while LIMIT 200 or no positive limit
            // sends 50.
            if ((limit > 0) && (limit <= maxResults))
                queryParams.add(new QueryParam("maxResults", StringUtils.intToString(limit)));
            else
                queryParams.add(new QueryParam("maxResults", StringUtils.integerToString(maxResults)));
        }

        // Parse the ORDER BY clause
        String order = buildOrderBy();

        if (!StringUtils.isEmpty(order))
            queryParams.add(new QueryParam("order", order));

        // Process other parts
        for (QueryPart part : parts)
            queryParams.add(new QueryParam(part.name, part.value));

        // The video IDs kept as filters go out as one comma-separated id parameter
        if (filters.get("id") instanceof List)
            queryParams.add(new QueryParam("id", ValueJoiner.join((List<String>) filters.get("id"))));

        // Build the query string
        return (personalChart ? "videos" : resource) + QueryStringBuilder.toQueryString(queryParams, false);
    }

    private void applyFilters() throws SqlException
    {
        boolean requiredFiltersSpecified = false;
        boolean requiredSupported = false;
        boolean onBehalfOfSpecified = false;
        Set<String> requiredFiltersSet = new HashSet<String>();
        String requiredFilters = "";
        
        // Without params there is no required-filters check.
        if (params != null)
        {
            requiredFilters = params.get(QueryConstants.REQUIRED_FILTERS);
            requiredSupported = !StringUtils.isEmpty(requiredFilters);

            if (requiredSupported)
            {
                // Example: "channelId,id" gives the set {channelid, id}, and at least one part
                // from a column with one of those names must then be present.
                String[] requiredArr = StringUtils.split(requiredFilters, ",");

                for (String s : requiredArr)
                    requiredFiltersSet.add(s.toLowerCase());
            }
        }

        // Transform the filters to a hashtable
        for (QueryPart part : parts)
        {
            // Do not process null parts
            if (part == null)
                continue;

            // Parts added by the builder have a null column and never count as a required filter.
            if (requiredSupported && part.column != null && requiredFiltersSet.contains(part.column.getName().toLowerCase()))
                requiredFiltersSpecified = true;

            // A content-owner filter stops the mine=true default for channel resources later in
            // this method.
            if (part.column != null && StringUtils.equalsIgnoreCase(part.column.getName(), "onBehalfOfContentOwner"))
                onBehalfOfSpecified = true;

            // Checked on the part name, so video ids kept in filters rather than parts do not set
            // it.
            if (part.name.equals("id"))
                hasIdFilter = true;

            // Check what part type we detected
            if (part.type == PartType.SINGLE)
                singleFilterCount++;
            else if (part.type == PartType.SEARCHSPECIFIC)
                searchSpecific = true;
            else if (part.type == PartType.CONDITIONAL)
                conditionalCount++;

            // A later part with the same name replaces the earlier value, and the videos id and
            // channelid lists stored by collectFilters stay unless a part has the same key.
            filters.put(part.name, part.value);
        }

        // Check whether we are retrieving private data
        boolean channel = resource.equals("activities") || resource.equals("channels")
            || resource.equals("subscriptions") || resource.equals("playlists") || resource.equals("channelsections");

        // The error lists the configured required filters as given.
        if (requiredSupported && !requiredFiltersSpecified)
            throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "One of the following filters is required to perform the operation '{0}'", requiredFilters);

        // Allow at most one single filter, and none together with conditional filters
        if (singleFilterCount > 1 || (singleFilterCount == 1 && conditionalCount > 0))
            throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "An invalid filters combination is specified in query. Please check the documentation for more detailed information.");

        // Search-specific filters switch the query to the search resource
        if (searchSpecific)
        {
            // Special cases for videos
            if (resource.equals("videos") && (filters.containsKey("id") || filters.containsKey("chart") || filters.containsKey("channelid")))
            {
                // Video ids or a chart cannot be combined with search filters.
                if (filters.containsKey("id") || filters.containsKey("chart"))
                   throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "An invalid filters combination is specified in query. Please check the documentation for more detailed information.");

                // A channel id keeps the query on the videos resource
                else if (filters.containsKey("channelid"))
                    searchSpecific = false;
            }
            else
            {
                // The type is the resource name without its last letter, e.g. videos gives video
                // and playlists gives playlist.
                parts.add(new QueryPart("type", null, resource.substring(0, resource.length() - 1), PartType.OPTIONAL));
                // getDefaultParts later sees search, so the request goes to the search path with
                // the snippet part and a cap of 50.
                resource = "search";
            }
        }
        // The channel ID filter is required for some resources or special filter must be set
        else
        {
            // Works on a copy so that the field keeps counting parts only.
            int singleCount = singleFilterCount;

            // We treat channelId as a special case and can do optimizations based on that.
            // we require not more than one special filter as well as the channelId
            if (resource.equals("videos"))
            {
                // On videos, channelId and id live only in filters, not parts, so they are counted
                // here. Example: one SINGLE part plus a channelId equality gives 2 and fails.
                if (filters.containsKey("channelid"))
                    singleCount++;

                if (filters.containsKey("id"))
                    singleCount++;

                if (singleCount > 1)
                    throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "An invalid filters combination is specified in query. Please check the documentation for more detailed information.");
            }

            // Reached when no SINGLE or CONDITIONAL filter was given.
            if (singleFilterCount == 0 && conditionalCount == 0)
            {
                // Video categories get a default region when no filter is given
                if (resource.equals("videocategories"))
                    parts.add(new QueryPart("regionCode", null, "US", PartType.OPTIONAL));
                else if (channel)
                {
                    // Without onBehalfOfContentOwner, the channel-group resources default to the
                    // caller's own data with mine=true.
                    if (!onBehalfOfSpecified)
                        parts.add(new QueryPart("mine", null, "true", PartType.OPTIONAL));
                }
                else if (!StringUtils.isEmpty(requiredColumn) && !resource.equals("videos"))
                    throw SqlErrorFactory.create(393218, ErrorCategory.SQL, new String[]{"exception.required_columns", requiredColumn}, "Only one of those parameters '{0}' must be specified.", requiredColumn);
            }
            else if (conditionalCount > 0 && singleFilterCount == 0)
            {
                // Filter by managedByMe and onBehalfOfContentOwner are always required for "channels"
                if (resource.equals("channels") && !(this.filters.containsKey("managedByMe") && this.filters.containsKey("onBehalfOfContentOwner")))
                    throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "An invalid filters combination is specified in query. Please check the documentation for more detailed information.");
            }
        }
    }

    /**
     * The cast holds because buildQueryString only runs for SELECT statements.
     */
    private String buildOrderBy() throws SqlException
    {
        // Select the ORDER BY column
        SelectStatement select = (SelectStatement)statement;

        if (select.getOrderBy().size() > 0)
        {
            OrderItem item = select.getOrderBy().get(0);

            // Raw mode requires the first item to be a column reference and ignores any further
            // items.
            if (rawOrder)
                return ((ColumnRef)item.getExpression()).getName().toLowerCase();
            else
            {
                if (select.getOrderBy().size() > 1)
                    throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "You can order only using one column");

                // resource here is the value after applyFilters, so a query switched to search
                // accepts the search orderings.
                return translateOrderColumn(item, resource);
            }
        }

        return null;
    }

    /**
     * Accepts only a column reference whose name is in the table's list, compared ignoring case.
     * Example: ORDER BY ViewCount gives viewCount on search, and the same clause on videos throws.
     */
    public String translateOrderColumn(OrderItem item, String table) throws SqlException
    {
        String order = "";

        if (item.getExpression() instanceof ColumnRef)
        {
            String columnName = ((ColumnRef) item.getExpression()).getName().toLowerCase();

            // The table name is compared ignoring case, so the lowercase commentthreads and the
            // renamed commentThreads both match.
            if (StringUtils.equalsIgnoreCase(table, "commentThreads") && StringUtils.containsIgnoreCase(new String[]{"time", "relevance"}, columnName, true))
                return columnName;

            if (StringUtils.equalsIgnoreCase(table, "subscriptions") && StringUtils.containsIgnoreCase(new String[]{"alphabetical", "relevance", "unread"}, columnName, true))
                return columnName;

            if (StringUtils.equalsIgnoreCase(table, "search") && StringUtils.containsIgnoreCase(new String[]{"date", "rating", "relevance", "title", "videocount", "videocount", "viewcount"}, columnName, true))
            {
                // Search orderings are returned lowercased except videoCount and viewCount, which
                // are returned in camel case.
                if (columnName.equals("videocount"))
                    return "videoCount";
                else if (columnName.equals("viewcount"))
                    return "viewCount";
                else
                    return columnName;
            }

            // Also reached for every other table, since only commentThreads, subscriptions and
            // search have lists.
            throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "Column {0} is not supported in ORDER BY clause", columnName);
        }
        else
            throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "{0} table does not support ordering or ordering is not supported for use in conjunction with the filter parameters.", table.toUpperCase());
    }

    /**
     * Returns false if this clause or any clause below it could not be translated, and appends
     * each such clause to unsupportedClauses. It recurses only through AND nodes, so an OR node is
     * recorded whole.
     */
    public boolean collectFilters(Expression expr) throws SqlException
    {
        boolean rc = true;

        // We only support AND
        if (expr instanceof AndExpression)
        {
            AndExpression and = (AndExpression)expr;

            if (and.getOperator() == LogicalOperator.And)
            {
                // Both sides are always collected
                boolean leftSupported = collectFilters(and.getLeft());
                // Both sides are visited even when the left fails, so that every untranslatable
                // clause is recorded.
                boolean rightSupported = collectFilters(and.getRight());
                rc = leftSupported && rightSupported;

                // If we have mine filter and channelid we can't use both at the same time
                // So let's use the mine filter
                if (channelClause != null && hasMineFilter)
                {
                    // Checked at every AND node once both sides are done, so the pair is caught
                    // wherever it sits in the AND chain. The mine filter is kept and the channel
                    // clause moves to the unsupported list.
                    filters.remove("channelid");
                    unsupportedClauses.add(new UnsupportedClause(channelClause, ClausePosition.Where));
                    // Cleared so that an outer AND node does not add the same clause again.
                    channelClause = null;
                    rc = false;
                }
            }
            else
            {
                rc = false;
                unsupportedClauses.add(new UnsupportedClause(expr, ClausePosition.Where));
            }
        }
        else if (expr instanceof UnaryExpression)
        {
            UnaryExpression unaryExpr = (UnaryExpression)expr;

            // Unary expressions are never translated; when the operand is a raw expression, the
            // operand rather than the whole expression is recorded.
            if (unaryExpr.getOperand() instanceof RawExpression)
            {
                unsupportedClauses.add(new UnsupportedClause(unaryExpr.getOperand(), ClausePosition.Where));
                rc = false;
            }
            else
            {
                unsupportedClauses.add(new UnsupportedClause(expr, ClausePosition.Where));
                rc = false;
            }
        }
        // Check for binary comparison predicates
        else if (expr instanceof ComparisonExpression)
        {
            // Analyze what kind of filter this is
            ComparisonExpression compExpr = (ComparisonExpression)expr;
            ComparisonOperator operator = compExpr.getOperator();

            // Try to determine values
            OperandValue leftValue = new OperandValue();
            // matchComparison fills these: the left side with the column and its name, the right
            // side with the value text, kind and value list.
            OperandValue rightValue = new OperandValue();

            // If unable to extract operands then we don't support the clause
            if (!QueryStringBuilder.matchComparison(compExpr, leftValue, rightValue, schema, operator, QueryConstants.COLUMN_NAMESPACE))
            {
                unsupportedClauses.add(new UnsupportedClause(expr, ClausePosition.Where));
                rc = false;
            }
            // Do not support null filters
            else if (rightValue.kind == QueryStringBuilder.ValueKind.NULL)
            {
                // e.g. a comparison against NULL.
                unsupportedClauses.add(new UnsupportedClause(expr, ClausePosition.Where));
                rc = false;
            }
            else
            {
                // The column's type attribute decides how the filter is counted. Its mirror value
                // is recorded just below, before the operator is checked, so a clause rejected
                // later still leaves its value in mirrorValues.
                PartType partType = parsePartType(leftValue.column.getAttribute(QueryConstants.TYPE_ATTRIBUTE));

                // If the filter is not supported then push it to the client
                if (partType == PartType.UNSUPPORTED)
                {
                    unsupportedClauses.add(new UnsupportedClause(expr, ClausePosition.Where));
                    rc = false;
                }
                else
                {
                    // Remember the mirror value of the column
                    if (StringUtils.getBoolean(leftValue.column.getAttribute("other:mirror"), false))
                        mirrorValues.put(leftValue.column.getName(), rightValue.text);

                    // Process the In operator
                    if (operator == ComparisonOperator.IN)
                    {
                        // Extract part name
                        String partName = leftValue.text.toLowerCase();

                        // Video and channel IDs of videos are kept as filters
                        if (StringUtils.equalsIgnoreCase(resource, "videos") &&
                            (StringUtils.equalsIgnoreCase(partName, "id") || StringUtils.equalsIgnoreCase(partName, "channelid"))
                            && !filters.containsKey(partName))
                        {
                            // IN on videos id or channelId keeps the value list in filters only
                            // the first time per column; a second IN on the same column falls
                            // through to unsupported. The channel clause is kept for the mine
                            // conflict check.
                            if (partName.equals("channelid"))
                                channelClause = expr;

                            // buildQueryString joins a stored id list into a single id parameter.
                            filters.put(partName, rightValue.getValues());
                        }
                        else if ((resource.equals("videocategories") || resource.equals("channels"))  && leftValue.text.toLowerCase().equals("id"))
                        {
                            // For videoCategories and channels, an id IN list becomes a single
                            // part whose value appendOption builds from each listed id.
                            StringBuilder part = new StringBuilder();

                            for (String value : rightValue.getValues())
                                DimensionRegistry.appendOption(part, value);

                            parts.add(new QueryPart(leftValue.text, leftValue.column, part.toString(), partType));
                        }
                        else
                        {
                            unsupportedClauses.add(new UnsupportedClause(expr, ClausePosition.Where));
                            rc = false;
                        }
                    }
                    // publishedAt is mapped to publishedAfter/publishedBefore
                    else if (StringUtils.equalsIgnoreCase(leftValue.getText(), "PublishedAt"))
                    {
                        // publishedAt is never sent itself and only becomes publishedAfter or
                        // publishedBefore bounds; shift changes this value in place.
                        publishedDate = DateValue.parse(rightValue.getText(), false, true);

                        // An exact date becomes a range around it
                        if (operator.equals(ComparisonOperator.EQUAL))
                        {
                            // Equality becomes an open range: publishedAfter one shift step before
                            // the date and publishedBefore one step after it.
                            publishedDate.shift(-1);
                            parts.add(new QueryPart("publishedAfter", leftValue.column, publishedDate.format(QueryConstants.DATE_FORMAT), partType));

                            // Parse again for the upper bound
                            publishedDate = DateValue.parse(rightValue.getText(), false, true);
                            // Parsed again because the shift above changed the first value.
                            publishedDate.shift(1);
                            parts.add(new QueryPart("publishedBefore", leftValue.column, publishedDate.format(QueryConstants.DATE_FORMAT), partType));
                        }
                        else if (operator.equals(ComparisonOperator.SMALLER))
                        {
                            // Strict bounds move one step inward, so < date sends publishedBefore
                            // one step earlier and > date sends publishedAfter one step later; <=
                            // and >= send the date as is.
                            publishedDate.shift(-1);
                            parts.add(new QueryPart("publishedBefore", leftValue.column, publishedDate.format(QueryConstants.DATE_FORMAT), partType));
                        }
                        else if (operator.equals(ComparisonOperator.SMALLER_EQUAL))
                            parts.add(new QueryPart("publishedBefore", leftValue.column, publishedDate.format(QueryConstants.DATE_FORMAT), partType));
                        else if (operator.equals(ComparisonOperator.BIGGER))
                        {
                            publishedDate.shift(1);
                            parts.add(new QueryPart("publishedAfter", leftValue.column, publishedDate.format(QueryConstants.DATE_FORMAT), partType));
                        }
                        else if (operator.equals(ComparisonOperator.BIGGER_EQUAL))
                            parts.add(new QueryPart("publishedAfter", leftValue.column, publishedDate.format(QueryConstants.DATE_FORMAT), partType));
                        else if (operator.equals(ComparisonOperator.NOT_EQUAL))
                        {
                            // A publishedAt inequality cannot be expressed as a range and is
                            // recorded.
                            unsupportedClauses.add(new UnsupportedClause(expr, ClausePosition.Where));
                            rc = false;
                        }
                    }
                    // Process the equality operator
                    else if (operator.equals(ComparisonOperator.EQUAL))
                    {
                        // Equality on videos id or channelId goes to filters as a one-element list
                        // and replaces any earlier value; other columns become parts with the
                        // surrounding quotes removed.
                        String columnName = leftValue.getText().toLowerCase();

                        if (StringUtils.equalsIgnoreCase(resource, "videos") &&
                             (columnName.equals("id") || columnName.equals("channelid")))
                        {
                            // Video and channel IDs of videos are kept as filters
                            if (columnName.equals("channelid"))
                                channelClause = expr;

                            List<String> list = new ArrayList<String>();
                            list.add(rightValue.getText());
                            filters.put(columnName, list);
                        }
                        else
                        {
                            String name = leftValue.getText();

                            // Marks the mine side of the channelId conflict that is resolved at
                            // the AND node.
                            if (StringUtils.equalsIgnoreCase(resource, "videos") && (name.equals("forMine") || name.equals("forContentOwner")))
                                this.hasMineFilter = true;

                            // The column name keeps its schema case as the parameter name.
                            parts.add(new QueryPart(name, leftValue.column, StringUtils.stripQuotes(rightValue.getText()), partType));
                        }
                    }
                    else
                    {
                        // Other operators, such as < on a non-date column, are not translated.
                        unsupportedClauses.add(new UnsupportedClause(expr, ClausePosition.Where));
                        rc = false;
                    }
                }
            }
        }
        else
        {
            // Any other expression type is recorded whole.
            unsupportedClauses.add(new UnsupportedClause(expr, ClausePosition.Where));
            rc = false;
        }

        return rc;
    }

    /**
     * Matching ignores case, and any other attribute value gives UNSUPPORTED.
     */
    private PartType parsePartType(String s)
    {
        if (StringUtils.equalsIgnoreCase(s, "searchspecific"))
            return PartType.SEARCHSPECIFIC;
        else if (StringUtils.equalsIgnoreCase(s, "single"))
            return PartType.SINGLE;
        else if (StringUtils.equalsIgnoreCase(s, "optional"))
            return PartType.OPTIONAL;
        else if (StringUtils.equalsIgnoreCase(s, "conditional"))
            return PartType.CONDITIONAL;
        else
            return PartType.UNSUPPORTED;
    }

    /**
     * Returns the comma-separated part list for a lowercase resource, or null for an unlisted one.
     * As side effects it sets maxResults for listed resources and this.resource to the path
     * spelling, e.g. languages becomes i18nLanguages.
     */
    public String getDefaultParts(String resource)
    {
        String part = null;

        if (resource.equals("activities"))
        {
            part = "contentDetails,id,snippet";
            maxResults = 50;
        }
        else if (resource.equals("captions"))
            part = "id,snippet";
        else if (resource.equals("comments"))
        {
            part = "id,snippet";
            // An id filter removes the cap, so no maxResults is sent.
            maxResults = hasIdFilter ? -1 : 100;
        }
        else if (resource.equals("videoabusereportreasons"))
        {
            part = "snippet";
            resource = "videoAbuseReportReasons";
        }
        else if (resource.equals("channels"))
        {
            part = "brandingSettings,contentDetails,id,snippet,statistics,status";
            maxResults = 50;
        }
        else if (resource.equals("channelsections"))
        {
            part = "contentDetails,id,snippet";
            resource = "channelSections";
        }
        else if (resource.equals("commentthreads"))
        {
            part = "id,replies,snippet";
            resource = "commentThreads";
            maxResults = hasIdFilter ? -1 : 100;
        }
        else if (resource.equals("languages"))
        {
            part = "snippet";
            resource = "i18nLanguages";
        }
        else if (resource.equals("regions"))
        {
            part = "snippet";
            resource = "i18nRegions";
        }
        else if (resource.equals("videocategories"))
        {
            part = "snippet";
            resource = "videoCategories";
        }
        else if (resource.equals("search"))
        {
            maxResults = 50;
            part = "snippet";
        }
        else if (resource.equals("playlistitems"))
        {
            maxResults = 50;
            part = "contentDetails,id,snippet,status";
            resource = "playlistItems";
        }
        else if (resource.equals("playlists"))
        {
            maxResults = 50;
            part = "contentDetails,id,player,snippet,status";
        }
        else if (resource.equals("subscriptions"))
        {
            maxResults = 50;
            part = "contentDetails,id,snippet,subscriberSnippet";
        }
        else if (resource.equals("videos"))
        {
            maxResults = 50;
            part = "contentDetails,id,player,recordingDetails,snippet,statistics,status";
        }
        else if (resource.equals("mylikedvideos"))
        {
            part = "contentDetails,id,player,recordingDetails,snippet,statistics,status";
            resource = "mylikedvideos";
        }
        else if (resource.equals("mydislikedvideos"))
        {
            part = "contentDetails,id,player,recordingDetails,snippet,statistics,status";
            resource = "mylikedvideos";
        }
        else if (resource.equals("mostpopularvideosbyregion"))
        {
            part = "contentDetails,id,player,recordingDetails,snippet,statistics,status";
            maxResults = 50;
            resource = "mostpopularvideosbyregion";
        }
        else if (resource.equals("mostpopularvideosbycategory"))
        {
            part = "contentDetails,id,player,recordingDetails,snippet,statistics,status";
            maxResults = 50;
            resource = "mostpopularvideosbycategory";
        }

        // The parameter hides the field, so the renamed value is stored only here.
        this.resource = resource;
        return part;
    }

    public void setRawOrder(boolean value)
    {
        this.rawOrder = value;
    }

    /**
     * These fixed parts have a null column and the OPTIONAL type, so they neither satisfy a
     * required filter nor count toward the single-filter limit.
     */
    private void addPersonalFilters()
    {
        if (personalChart)
        {
            if (StringUtils.equalsIgnoreCase(resource, "mylikedvideos"))
                parts.add(new QueryPart("myRating", null, "like", PartType.OPTIONAL));
            else if (StringUtils.equalsIgnoreCase(resource, "mydislikedvideos"))
                parts.add(new QueryPart("myRating", null, "dislike", PartType.OPTIONAL));
            else if (StringUtils.equalsIgnoreCase(resource, "MostPopularVideosByRegion") || StringUtils.equalsIgnoreCase(resource, "MostPopularVideosByCategory"))
                parts.add(new QueryPart("chart", null, "mostPopular", PartType.OPTIONAL));
        }
    }
    
    public HashMap<String, String> getMirrorValues()
    {
        return mirrorValues;
    }
}
