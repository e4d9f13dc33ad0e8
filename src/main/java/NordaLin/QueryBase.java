package NordaLin;

/**
 * The base of a query the engine runs: initialize reads the connection properties, the statement
 * and its table's request values, and points the endpoints at the BaseURL property when it is set.
 */
public abstract class QueryBase {
    private static final String API_BASE = "https://youtubeanalytics.googleapis.com";
    protected ConnectionContext.PropertySet connectionProperties;
    protected RequestParams requestParams;
    protected Statement statement;
    protected RequestExecutor executor;
    protected String baseUrl = API_BASE + "/v2/";

    protected void initialize(ConnectionContext connectionContext) throws SqlException {
        this.connectionProperties = connectionContext.getConnectionProperties();
        this.statement = connectionContext.getStatement();
        this.requestParams = new RequestParams();
        // Connection properties go in first, so any table value added after them with the same
        // name replaces them.
        this.requestParams.getValues().putAll(this.connectionProperties.getValues());
        // Only SELECT statements load the table's values; a null statement skips this step.
        if (this.statement != null && this.statement.getType() == StatementType.SELECT) {
            this.requestParams.getValues().putAll(YoutubeAnalyticsQueryStringBuilder
                    .loadParams(connectionContext, this.statement.getTableName(), true).getValues());
        }
        this.executor = new RequestExecutor(connectionContext);
        String base = this.connectionProperties.getProperty("BaseURL");
        if (!StringUtils.isEmpty(base)) {
            // A trailing slash is dropped so that swapping in the base does not leave a double
            // slash before /v2/.
            base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
            // endpointUrl is a class field of ApiSettings, so this change applies to every query
            // that runs after it.
            ApiSettings.endpointUrl = ApiSettings.endpointUrl.replace(API_BASE, base);
            this.baseUrl = this.baseUrl.replace(API_BASE, base);
        }
    }
}
