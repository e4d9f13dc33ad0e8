/*
 * Turns a SELECT into request parameters for an HTTP executor. For the groups and groupitems
 * tables, it builds a paged GET list request from the mapped filters. For other tables, it fills
 * in metrics, dimensions, filters, sort, profile, date range and row limits for an analytics
 * report request. prepareQuery must run first, because it loads the table schema, the column
 * mapper, the report request and the column-to-xPath map that every builder reads. fetchNextPage
 * counts rows and records "nextLink|count" under rows@next, and executeQuery resumes from an
 * executor rows@next value instead of rebuilding the request. httpTestRow is static, so all
 * instances share it.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class YoutubeAnalyticsQuery
        extends QueryBase
        implements QueryExecutor,DataSourceQuery{
    /**
     * Schema of the queried table, loaded by prepareQuery; the builders and the coverage check
     * read its columns and attributes.
     */
    private TableSchema columns = null;
    private SelectStatement selectStatement = null;
    private ColumnMapper columnMapper = new ColumnMapper();
    /**
     * Mirror map from the column mapper; copyParams copies it onto each page context before a row
     * is added.
     */
    private HashMap<String, String> extraParams = null;
    private ReportRequest reportRequest = null;
    /**
     * Both start true; checkColumnCoverage adjusts them, and the report branch uses them to choose
     * between registry defaults and the query's own metrics and dimensions.
     */
    private boolean useDefaultMetrics = true;
    private boolean useDefaultDimensions = true;
    /**
     * rowsFetched counts the rows added so far. maxRows is the LIMIT, where 0 means no limit, and
     * rows stop being added once rowsFetched reaches it.
     */
    private int rowsFetched = 0;
    private int maxRows = 0;
    /**
     * Maps each lowercase column name to its other:xPath attribute, or to the column name itself
     * when the attribute is absent.
     */
    private Hashtable<String,String> columnXPaths = null;
    // request values recorded when an HTTP test file is configured
    public static String[] httpTestRow = null;

    @Override
    public String getDataSourceName() {
        return null;
    }

    private void prepareQuery(ConnectionContext connectionContext)
            throws SqlException {
        // This is a static setting, so it applies beyond this instance.
        ApiSettings.endpointUrl = "https://youtubeanalytics.googleapis.com/v2/reports";
        this.initialize(connectionContext);
        if (!StringUtils.isEmpty(this.connectionProperties.getProperty("httptestfile"))) {
            this.requestParams.set("__httptestfile", this.connectionProperties.getProperty("httptestfile"));
            // Eight slots, filled by executeQuery once a report request has been built.
            httpTestRow = new String[8];
        } else {
            httpTestRow = null;
        }

        if (this.statement == null) {
            throw SqlErrorFactory.create(393217, ErrorCategory.SQL, "The SQL statement must not be empty.", new Object[0]);
        } else if (this.statement.getType() != StatementType.SELECT) {
            throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "The SQL statement '{0}' is not supported.", new Object[]{this.statement.getSql()});
        } else {
            this.selectStatement = this.statement.getSelect();
            // Everything below depends on the statement being a SELECT, which the checks above
            // guarantee.
            this.columns = YoutubeAnalyticsQueryStringBuilder.loadColumns(connectionContext, this.selectStatement.getTableName());
            this.columnMapper.setEnhancedSql(this.connectionProperties.getBoolean("supportenhancedsql", false));
            this.columnMapper.setSchema(this.columns);
            this.columnMapper.build(this.selectStatement);
            this.extraParams = this.columnMapper.getMirrorMap();
            this.reportRequest =new ReportRequest(this.selectStatement);
            this.reportRequest.setColumns(this.columns);
            this.reportRequest.parse();
            columnXPaths = new Hashtable<String,String>();
            for (Column col : columns.getColumns()){
                String xPath = col.getAttribute("other:xPath");
                columnXPaths.put(col.getName().toLowerCase(),xPath == null ? col.getName() : xPath);
            }
        }
    }

    @Override
    public void executeQuery(ConnectionContext connectionContext) throws SqlException {
        // prepareQuery fills every field the rest of this method reads, so it must come first.
        this.prepareQuery(connectionContext);
        this.requestParams.set("service", "reporting");
        String tableName = this.statement.getSelect().getTableName();
        String filters;
        String sort;
        if(StringUtils.equalsIgnoreCase(tableName,"groups") || StringUtils.equalsIgnoreCase(tableName,"groupitems")){
            String groupTable = this.requestParams.get("tableName");
            String query = "?" + this.columnMapper.getFilterString();
            // When paging, the stored token leads the query string; for example, rows@next "abc"
            // gives "?pageToken=abc&" followed by the filter string.
            if(!StringUtils.isEmpty(this.executor.getValue("rows@next"))){
                query = "?pageToken=" + this.executor.getValue("rows@next") + "&" + this.columnMapper.getFilterString();
            }
            String url = this.baseUrl + groupTable + query;
            this.requestParams.set("jsonPath", "/json/items");
            this.requestParams.set("url", url);
            this.requestParams.set("requesttype", "GET");
            String[] groupFilters={};
            String[] columnFilters={
                    "/json/error/message"
            };
            String[] numericStrings={};
            String[] numericFields={};
            StringUtils.configureResponse(this.requestParams,columnFilters,groupFilters,numericStrings,numericFields,null,null,null,"json");
            this.executor.sendListRequest(new ResponseHandler(),this.requestParams);
        }else {

            // Only the report branch requires the access token; the group tables skip this check.
            if (StringUtils.isEmpty(this.requestParams.get("oauthaccesstoken"))) {
                throw SqlErrorFactory.create(196611, ErrorCategory.OAUTH, "You must provide the OAuth access token. Refer to the help documentation to obtain the access token.", new Object[0]);
            } else {
                // Sets the default flags before appendColumns and the builders below read them.
                this.checkColumnCoverage();
                String metrics = "";
                String dimensions = "";
                StringBuilder dimensionsBuilder = new StringBuilder();
                StringBuilder metricsBuilder = new StringBuilder();
                this.appendColumns(dimensionsBuilder, metricsBuilder);
                this.requestParams.set("selectdimensioncolumns", dimensionsBuilder.toString());
                this.requestParams.set("selectmetriccolumns", metricsBuilder.toString());
                String startDate;
                String endDate;
                int reportId;
                // A stored value such as "tok|25" resumes with nextLink "tok" and rowsFetched 25.
                // maxRows is recomputed here because applyMaxResults is skipped on this path.
                if (!StringUtils.isEmpty(this.executor.getValue("rows@next"))) {
                    String[] nextLinkTokens = StringUtils.split(this.executor.getValue("rows@next"), true, "|");
                    this.requestParams.set("nextLink", nextLinkTokens[0]);
                    this.rowsFetched = StringUtils.parseInt(nextLinkTokens[1], 0);
                    this.maxRows = this.selectStatement.getLimit() == -1 ? 0 : this.selectStatement.getLimit();
                } else {
                    // The registry tables are set up before the report id and defaults are looked
                    // up.
                    DimensionRegistry.initTables();
                    String profileFilters = this.buildProfileFilter();
                    filters = this.buildFilter();
                    startDate = this.resolveDate(true);
                    endDate = this.resolveDate(false);
                    reportId = DimensionRegistry.findReportId(tableName);
                    // A content owner profile shifts the id by 2; without one, id 20 is rejected
                    // as owner-only. For example, an id of 5 becomes 7 for a content owner.
                    if (profileFilters.contains("contentOwner")) {
                        reportId += 2;
                    } else if (reportId == 20) {
                        throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "Table {0} is available only to content owners. Please specify the ContentOwnerId property in the connection string.", new Object[]{DimensionRegistry.getReportName(reportId)});
                    }

                    // Applied after the content owner shift, so both together add 3 to the id.
                    if (this.isPlaylistOnly(this.statement, filters)) {
                        ++reportId;
                    }

                    // applyMaxResults needs the final report id, so it runs only after both
                    // shifts.
                    this.applyMaxResults(reportId);
                    sort = this.buildSortOrder(reportId);
                    // A negative id skips the registry selections and checks, and the column
                    // attributes supply the defaults instead.
                    if (reportId >= 0) {
                        // The four flag combinations decide which side comes from the registry
                        // defaults and which from the query. In the last case, either side falls
                        // back to the defaults when the query's own list comes out empty.
                        if (this.useDefaultMetrics && this.useDefaultDimensions) {
                            metrics = DimensionRegistry.buildSelection(reportId, this.collectXPaths("other:defaultmetric"), false);
                            if (this.columnMapper.hasInClause()) {
                                dimensions = this.buildDimensions();
                            } else {
                                dimensions = DimensionRegistry.buildSelection(reportId, this.collectXPaths("other:defaultdimension"), true);
                            }
                        } else if (this.useDefaultMetrics) {
                            metrics = DimensionRegistry.buildSelection(reportId, this.collectXPaths("other:defaultmetric"), false);
                            dimensions = this.buildDimensions();
                        } else if (this.useDefaultDimensions) {
                            metrics = this.buildMetrics();
                            dimensions = DimensionRegistry.buildSelection(reportId, this.collectXPaths("other:defaultdimension"), true);
                        } else {
                            metrics = this.buildMetrics();
                            if (StringUtils.isEmpty(metrics)) {
                                metrics = DimensionRegistry.buildSelection(reportId, this.collectXPaths("other:defaultmetric"), false);
                            }

                            dimensions = this.buildDimensions();
                            if (StringUtils.isEmpty(dimensions)) {
                                dimensions = DimensionRegistry.buildSelection(reportId, this.collectXPaths("other:defaultdimension"), true);
                            }
                        }

                        // Metrics and dimensions are validated first; filters are validated only
                        // after an empty filter has been replaced by the report's default.
                        DimensionRegistry.validateRequiredColumns(metrics, 1, reportId);
                        DimensionRegistry.validateRequiredColumns(dimensions, 0, reportId);
                        //set default filter
                        if (StringUtils.isEmpty(filters)) {
                            filters = DimensionRegistry.getDefaultFilter(reportId);
                        }
                        DimensionRegistry.validateRequiredColumns(filters, 2, reportId);
                        DimensionRegistry.validateSort(sort, reportId);
                        DimensionRegistry.validateFilterCoverage(dimensions, filters, reportId);
                    } else {
                        metrics = this.buildMetrics();
                        if (StringUtils.isEmpty(metrics)) {
                            metrics = this.collectXPaths("other:defaultmetric");
                        }

                        dimensions = this.buildDimensions();
                        if (StringUtils.isEmpty(dimensions)) {
                            dimensions = this.collectXPaths("other:defaultdimension");
                        }
                    }

                    // every sort field must also be requested as a metric
                    String[] metricsToCheck = StringUtils.split(sort, true, ",");
                    // A leading '-' marks a descending sort and is stripped before the check. For
                    // example, metrics "views" with sort "-likes" becomes "views,likes"; the
                    // delimiting commas keep "views" from matching inside a longer name.
                    for (String sortField : metricsToCheck) {
                        String metricToCheck = StringUtils.replace(sortField, "-", "");
                        if (!("," + metrics + ",").contains("," + metricToCheck + ",")) {
                            metrics = metrics + "," + metricToCheck;
                        }
                    }

                    this.requestParams.set("isyoutubeanalytics", "true");
                    this.requestParams.set("filter", filters);
                    this.requestParams.set("sort", sort);
                    this.requestParams.set("metrics", metrics);
                    this.requestParams.set("dimensions", dimensions);
                    this.requestParams.set("profileid", profileFilters);
                    this.requestParams.set("startdate", startDate);
                    this.requestParams.set("enddate", endDate);
                    // Slot order: 0 dimensions, 1 metrics, 2 profile, 3 filters, 4 start date, 5
                    // end date, 6 maxresults, 7 sort.
                    if (httpTestRow != null) {
                        httpTestRow[0] = dimensions;
                        httpTestRow[1] = metrics;
                        httpTestRow[3] = filters;
                        httpTestRow[7] = sort;
                        httpTestRow[2] = profileFilters;
                        httpTestRow[4] = startDate;
                        httpTestRow[5] = endDate;
                        httpTestRow[6] = this.requestParams.get("maxresults");
                    }
                }

                // The request is sent only when there is no limit or fewer rows than the limit
                // have been fetched.
                if (this.maxRows <= 0 || this.rowsFetched < this.maxRows) {
                    HttpRequest httpRequest = new HttpRequest();
                    this.executor.sendRequest(httpRequest, this.requestParams, this);
                }
            }
        }
    }



    private boolean isPlaylistOnly(Statement query, String filters) {
        // Any count function in the select list rules out the playlist variant, whatever the
        // filters say.
        for (SelectItem item : query.getColumns()) {
            if (item instanceof CountFunction) {
                return false;
            }
        }

        return StringUtils.contains(filters, "playlist", true);
    }

    private void applyMaxResults(int reportId) throws SqlException {
        // LIMIT -1 means no limit, stored as 0.
        this.maxRows = this.selectStatement.getLimit() == -1 ? 0 : this.selectStatement.getLimit();
        int limit = this.maxRows;
        // The registry maximum caps the limit. With a maximum of 200, LIMIT 50 requests 50, LIMIT
        // 500 requests 200 and no LIMIT requests 200. A limit of 0 sends no maxresults value.
        if (reportId >= 0 && DimensionRegistry.maxResults[reportId] != -1) {
            limit = DimensionRegistry.maxResults[reportId];
            if (this.maxRows > 0 && this.maxRows < limit) {
                limit = this.maxRows;
            }
        }

        if (limit != 0) {
            this.requestParams.set("maxresults", "" + limit);
        }

        if (this.selectStatement.getOffset() > 0) {
            // startindex is one-based, so OFFSET 10 sends 11.
            this.requestParams.set("startindex", (this.selectStatement.getOffset() + 1) + "");
        }

    }

    private String buildProfileFilter() throws SqlException {
        String contentOwnerId = this.connectionProperties.getProperty("contentOwnerId");
        // A content owner id takes priority over a channel id, and the default profile is
        // channel==MINE.
        if (!StringUtils.isEmpty(contentOwnerId)) {
            return "contentOwner==" + contentOwnerId;
        } else {
            String channelId = this.connectionProperties.getProperty("channelid");
            String profileFilter;
            if (StringUtils.isEmpty(channelId)) {
                profileFilter = "channel==MINE";
            } else {
                profileFilter = "channel==" + channelId;
            }

            return profileFilter;
        }
    }

    private String buildSortOrder(int reportId) throws SqlException {
        // The "ga:" prefix is removed in both its plain and URL-encoded form before column names
        // are swapped for their xPaths.
        String sort = this.reportRequest.getSort().replace("ga%3a", "").replace("ga:", "");

        Enumeration<String> keys = this.columnXPaths.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            sort = StringUtils.replaceToken(sort, key, this.columnXPaths.get(key));
        }

        // An empty sort falls back first to a defaultSort parameter and then, for a registry
        // report, to the report's default; otherwise it stays empty.
        if (StringUtils.isEmpty(sort)) {
            String defaultSort = this.requestParams.get("defaultSort");
            if (!StringUtils.isEmpty(defaultSort)) {
                sort = defaultSort;
            } else if (reportId >= 0) {
                sort = DimensionRegistry.getDefaultSort(reportId);
            }
        }

        return sort;
    }

    private String resolveDate(boolean start) throws SqlException {
        ReportRequest.DateRange range = this.reportRequest.getDateRange();
        // An unset range returns null, and a range with several values is rejected.
        if (range.isSet()) {
            String startDate = range.getStart();
            String endDate = range.getEnd();

            // values that are not dates (e.g. "7daysAgo") are kept as given
            try {
                startDate = StringUtils.formatDate(startDate, "yyyy-MM-dd");
            } catch (Exception e) {
            }

            try {
                endDate = StringUtils.formatDate(endDate, "yyyy-MM-dd");
            } catch (Exception e) {
            }

            if (start) {
                // Lowercasing and then restoring "daysAgo" turns "7DaysAgo" into "7daysAgo", while
                // a formatted date is left as it is.
                return startDate.toLowerCase().replace("daysago", "daysAgo");
            } else {
                return endDate.toLowerCase().replace("daysago", "daysAgo");
            }
        } else if (range.hasMultipleValues()) {
            throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "Only one value can be set for StartDate.", new Object[0]);
        } else {
            return null;
        }
    }

    private String buildFilter() throws SqlException {
        StringBuilder filter = new StringBuilder();
        String rawFilter = this.reportRequest.getFilter();
        // A trailing ';' is dropped so that splitting on ';' does not yield an empty last part.
        if (rawFilter.endsWith(";")) {
            rawFilter = rawFilter.substring(0, rawFilter.length() - 1);
        }

        String[] parts = StringUtils.split(rawFilter.replace("ga:", ""), ";");

        for(int i = 0; i < parts.length; ++i) {
            // Parts without "==" are ignored. A single condition has its column name mapped to the
            // xPath.
            if (parts[i].contains("==")) {
                if (StringUtils.split(parts[i], ",").length == 1) {
                    String[] pair = StringUtils.split(parts[i], "==");
                    String condition = this.columnXPaths.get(pair[0].toLowerCase()) + "==" + pair[1];
                    filter.append(filter.length() == 0 ? condition : ";" + condition);
                } else if (StringUtils.contains(parts[i], "video==", true)) {
                    filter.append(filter.length() == 0 ? "video==" : ";video==");
                    int first = filter.length();
                    String[] videos = StringUtils.split(parts[i], ",");

                    for (String video : videos) {
                        String videoId = StringUtils.split(video, "==")[1];
                        // Until the first id is added the builder ends with "video==", so that
                        // length marks the first id.
                        filter.append(filter.length() == first ? videoId : "," + videoId);
                    }
                }
            }
        }

        // UserActivityByProvince always gets a country==US condition unless the filter already
        // contains one.
        if (StringUtils.equalsIgnoreCase(this.statement.getSelect().getTableName(), "UserActivityByProvince") && !StringUtils.contains(filter.toString(), "country==US", true)) {
            filter.append(filter.length() == 0 ? "country==US" : ";country==US");
        }

        return filter.toString();
    }

    private String collectXPaths(String attribute) throws SqlException {
        StringBuilder xPaths = new StringBuilder();

        for (Column column : this.columns.getColumns()) {
            // Columns whose attribute parses as true contribute their xPath, joined through
            // appendOption.
            if (StringUtils.getBoolean(column.getAttribute(attribute), false)) {
                DimensionRegistry.appendOption(xPaths, column.getAttribute("other:xPath"));
            }
        }

        return xPaths.toString();
    }

    private String buildMetrics() throws SqlException {
        StringBuilder metrics = new StringBuilder();
        Vector<String> names = this.reportRequest.getMetrics();
        ArrayList<String> selected = new ArrayList<>();

        for (SelectItem item : this.selectStatement.getColumns()) {
            selected.add(item.getName().toLowerCase());
        }

        for (String name : names) {
            // In strict mode, a metric is used only when a select-list item has the same name,
            // compared case-insensitively; otherwise every metric the report request names is
            // used.
            if (this.columnMapper.isStrict() && !selected.contains(name.toLowerCase())) {
                continue;
            }

            DimensionRegistry.appendOption(metrics, this.columns.getColumnAttribute(name, "other:xPath"));
        }

        return metrics.toString();
    }

    private String buildDimensions() throws SqlException {
        StringBuilder dimensions = new StringBuilder();
        Vector<String> names = this.reportRequest.getDimensions();
        ArrayList<String> selected = new ArrayList<>();

        for (SelectItem item : this.selectStatement.getColumns()) {
            selected.add(item.getName().toLowerCase());
        }

        for (String name : names) {
            if (this.columnMapper.isStrict() && !selected.contains(name.toLowerCase())) {
                continue;
            }

            DimensionRegistry.appendOption(dimensions, this.columns.getColumnAttribute(name, "other:xPath"));
        }

        // With no dimensions named but an IN clause present, the default dimensions and the
        // dimension-filter columns are added.
        if (names.size() == 0 && this.columnMapper.hasInClause()) {
            DimensionRegistry.appendOption(dimensions, this.collectXPaths("other:defaultdimension"));
            DimensionRegistry.appendOption(dimensions, this.collectXPaths("other:dimensionfilter"));
        }

        return dimensions.toString();
    }

    private void checkColumnCoverage() throws SqlException {
        if (this.connectionProperties != null && this.statement != null) {
            // An empty selection is rejected. A leading wildcard keeps both defaults.
            if (this.columnMapper.selectedColumns.size() == 0) {
                throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "Something went wrong with the Sql Statement. Please review the columns in your Select Statement.", new Object[0]);
            } else if (this.columnMapper.selectedColumns.get(0).type == ColumnMapper.ColumnType.WILDCARD) {
                this.useDefaultMetrics = true;
                this.useDefaultDimensions = true;
            } else {
                boolean hasDimension = false;

                // Both defaults stay on only if every schema column is selected; the first column
                // that is not selected turns both off.
                for (Column column : this.columns.getColumns()) {
                    boolean found = false;

                    for(int i = 0; i < this.columnMapper.selectedColumns.size(); ++i) {
                        ColumnMapper.ColumnInfo info = this.columnMapper.selectedColumns.get(i);
                        if (!hasDimension && info.type == ColumnMapper.ColumnType.DIMENSION) {
                            hasDimension = true;
                        }

                        if (info.name.equals(column.getName())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        this.useDefaultMetrics = false;
                        this.useDefaultDimensions = false;
                        break;
                    }
                }

                // If no DIMENSION entry was met while matching, dimensions fall back to the
                // defaults.
                if (!hasDimension) {
                    this.useDefaultDimensions = true;
                }

            }
        } else {
            // Without connection properties or a statement, both defaults are turned off.
            this.useDefaultMetrics = false;
            this.useDefaultDimensions = false;
        }
    }

    private void appendColumns(StringBuilder dimensions, StringBuilder metrics) throws SqlException {
        // In default mode, every schema column except startdate and enddate is classified.
        // other:dimension is tested first, so a column flagged both ways counts as a dimension.
        // Names are lowercased and comma-joined.
        if (this.useDefaultMetrics && this.useDefaultDimensions) {
            for (Column column : this.columns.getColumns()) {
                String name = column.getName().toLowerCase();
                if (!name.equals("startdate") && !name.equals("enddate")) {
                    boolean isDimension = StringUtils.getBoolean(column.getAttribute("other:dimension"), false);
                    boolean isMetric = StringUtils.getBoolean(column.getAttribute("other:metric"), false);
                    if (isDimension) {
                        if (dimensions.length() > 0) {
                            dimensions.append(",");
                        }

                        dimensions.append(name);
                    } else if (isMetric) {
                        if (metrics.length() > 0) {
                            metrics.append(",");
                        }

                        metrics.append(name);
                    }
                }
            }
        } else {
            // Otherwise only the selected DIMENSION and METRIC entries are listed; GENERAL and
            // WILDCARD entries are skipped.
            for(int i = 0; i < this.columnMapper.selectedColumns.size(); ++i) {
                ColumnMapper.ColumnInfo info = this.columnMapper.selectedColumns.get(i);
                String name = info.name.toLowerCase();
                if (info.type != ColumnMapper.ColumnType.GENERAL && info.type != ColumnMapper.ColumnType.WILDCARD) {
                    if (info.type == ColumnMapper.ColumnType.DIMENSION) {
                        if (dimensions.length() > 0) {
                            dimensions.append(",");
                        }

                        dimensions.append(name);
                    } else if (info.type == ColumnMapper.ColumnType.METRIC) {
                        if (metrics.length() > 0) {
                            metrics.append(",");
                        }

                        metrics.append(name);
                    }
                }
            }
        }

    }

    @Override
    public void fetchNextPage(PageContext pageContext) throws SqlException {
        // Once the limit is reached, further calls add no rows. Each call counts one row, so a
        // nextLink "tok" at the 26th row is stored as "tok|26".
        if (this.maxRows <= 0 || this.rowsFetched < this.maxRows) {
            ++this.rowsFetched;
            String nextLink = pageContext.get("nextLink");
            if (!StringUtils.isEmpty(nextLink)) {
                pageContext.set("rows@next", nextLink + "|" + this.rowsFetched);
            }

            this.copyParams(pageContext);
            this.executor.addRow();
        }

    }

    private void copyParams(PageContext pageContext) throws SqlException {
        // Without a mirror map, no extra values are copied.
        if (this.extraParams == null) {
            return;
        }

        Enumeration<String> keys = StringUtils.keys(this.extraParams);
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            pageContext.set(key, this.extraParams.get(key));
        }

    }
}
