/*
 * Runs end-to-end queries against a stub analytics server that serves canned data from a JSON
 * file, and checks the column mapper and the registry rules directly. context builds a
 * ConnectionContext with a token, the server's base URL and any extra properties, and pages
 * re-executes one context page by page. Setting HTTPTestFile makes a query read its response from
 * that file and leaves the request values it built in the static httpTestRow, which the report
 * test inspects. The static server is shared, and AnalyticsSchemaTest starts and stops it through
 * this class too.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;
import static NordaLin.DimensionRegistry.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class AnalyticsQueryTest {
    static final String TOP_VIDEOS = "SELECT video, views FROM TopVideos WHERE StartDate = '2026-01-01' AND EndDate = '2026-01-31'";
    static AnalyticsApiServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server pick a free port. context reads the actual address through
        // getBaseUrl, so start must run before any context is built.
        server = new AnalyticsApiServer(0, "stubs/analytics-data.json");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * properties is read as name, value pairs and must hold an even number of entries. A pair can
     * replace the default token or base URL.
     */
    static ConnectionContext context(String sql, String... properties) {
        Map<String, String> p = new HashMap<>();
        p.put("OAuthAccessToken", "token");
        p.put("BaseURL", server.getBaseUrl());
        for (int i = 0; i < properties.length; i += 2) {
            p.put(properties[i], properties[i + 1]);
        }
        return new ConnectionContext(p, sql);
    }

    /** Runs the query and each next page; the pages' values of one column. */
    static String pages(ConnectionContext ctx, String column) throws SqlException {
        StringBuilder sb = new StringBuilder();
        // The same context runs again after each nextPage that returns true, so it carries the
        // paging state. Each page appends its values as one bracketed list, for example [vidA,
        // vidB][] for a full page followed by an empty one.
        do {
            new YoutubeAnalyticsQuery().executeQuery(ctx);
            sb.append(ctx.getRows().stream().map(r -> r.get(column)).collect(Collectors.toList()));
        } while (ctx.nextPage());
        return sb.toString();
    }

    static void fails(Executable run, String message) {
        // The expected fragment is also the assertion's failure message.
        assertTrue(assertThrows(SqlException.class, run).getMessage().contains(message), message);
    }

    @Test
    void reportQuery() throws Exception {
        ConnectionContext ctx = context(TOP_VIDEOS + " ORDER BY views DESC LIMIT 3");
        new YoutubeAnalyticsQuery().executeQuery(ctx);
        assertEquals("[{video=vidC, views=200}, {video=vidA, views=180}, {video=vidB, views=110}]", ctx.getRows().toString());
        // After the three rows, nextPage still reports another page. That page comes back empty,
        // and only then does nextPage return false.
        assertTrue(ctx.nextPage());
        new YoutubeAnalyticsQuery().executeQuery(ctx);
        assertEquals("[]", ctx.getRows().toString());
        assertFalse(ctx.nextPage());
        // OFFSET 1 skips the top row, so the first page starts at the second-ranked video.
        assertEquals("[vidA, vidB][]", pages(context(TOP_VIDEOS + " ORDER BY views DESC LIMIT 2 OFFSET 1"), "video"));
        assertEquals("[80, 60]", pages(context(TOP_VIDEOS + " AND country = 'DE' AND video IN ('vidA', 'vidB')"), "views"));

        Path file = Files.createTempFile("response", ".json");
        Files.writeString(file, "{\"columnHeaders\":[{\"name\":\"video\"}],\"rows\":[[\"v1\"]]}");
        // The rows come from the temp file, not the server. httpTestRow holds, in the asserted
        // order: the dimension, the metric, channel==MINE, the filter, the two date bounds, the
        // limit, and -views for views DESC.
        ctx = context(TOP_VIDEOS + " AND country = 'US' ORDER BY views DESC LIMIT 3", "HTTPTestFile", file.toString());
        new YoutubeAnalyticsQuery().executeQuery(ctx);
        assertEquals("[{video=v1}]", ctx.getRows().toString());
        assertArrayEquals(new String[]{"video", "views", "channel==MINE", "country==US", "2026-01-01", "2026-01-31", "3", "-views"},
                YoutubeAnalyticsQuery.httpTestRow);
        new YoutubeAnalyticsQuery().executeQuery(context(TOP_VIDEOS + " AND video IN ('vidA', 'vidB') AND video = 'vidA'", "HTTPTestFile", file.toString()));
        // An IN list and an equality on the same column both reach index 3. They are joined with a
        // semicolon, the equality first and the IN values comma-joined.
        assertEquals("video==vidA;video==vidA,vidB", YoutubeAnalyticsQuery.httpTestRow[3]);
        new YoutubeAnalyticsQuery().executeQuery(context(TOP_VIDEOS.replace("video, views FROM TopVideos", "province, views FROM UserActivityByProvince"),
                "HTTPTestFile", file.toString()));
        // For the province table, country==US lands in the filters although the query names no
        // country.
        assertEquals("province views country==US", String.join(" ", YoutubeAnalyticsQuery.httpTestRow[0], YoutubeAnalyticsQuery.httpTestRow[1], YoutubeAnalyticsQuery.httpTestRow[3]));
    }

    @Test
    void groupsListing() throws Exception {
        // The listing comes in two pages of two and one. The IN filter returns grp9, which the
        // plain listing never shows.
        assertEquals("[grp1, grp2][grp3]", pages(context("SELECT Id, Title FROM Groups"), "id"));
        assertEquals("[grp1, grp9]", pages(context("SELECT Id FROM Groups WHERE Id IN ('grp1', 'grp9')"), "id"));
        // Values are read from the rows under the response path resource/id, not the SQL column
        // name.
        assertEquals("[vidC, vidD][vidE]", pages(context("SELECT ResourceId FROM GroupItems WHERE GroupId = 'grp2'"), "resource/id"));
        fails(() -> pages(context("SELECT ResourceId FROM GroupItems"), ""), "Column GroupId is required in the condition");
    }

    @Test
    void conditionMapping() throws Exception {
        // The context has no Location, so the built-in TopVideos schema is loaded. A Region column
        // flagged other:mirror is then added to it.
        TableSchema schema = YoutubeAnalyticsQueryStringBuilder.loadColumns(context(""), "TopVideos");
        Column mirror = new Column("Region");
        mirror.setAttribute("other:mirror", "true");
        schema.addColumn(mirror);
        ColumnMapper m = map(schema, "SELECT video, views FROM TopVideos WHERE video IN ('a', 'b') AND country = 'US'"
                + " AND Region = 'EU' AND views > 5 AND (country = 'DE' OR video = 'c')");
        // Only equality and IN in the top AND chain reach the filter string. The comparison on
        // views and the OR group stay residual, and so does the country inside the OR.
        assertEquals("video=a,b&country=US&Region=EU", m.getFilterString());
        assertEquals(3, m.getColumnFilters().size());
        assertEquals("[views > 5, country = 'DE' OR video = 'c']", m.getResidualFilters().stream().map(c -> c.expression.toString()).collect(Collectors.toList()).toString());
        assertTrue(m.hasInClause());
        assertEquals("{Region=EU}", m.getMirrorMap().toString());
        assertEquals(ColumnMapper.ColumnType.DIMENSION, m.selectedColumns.get(0).type);
        assertEquals(ColumnMapper.ColumnType.METRIC, m.selectedColumns.get(1).type);
        // The mirror column refuses the '>' operator with an error naming it.
        fails(() -> map(schema, "SELECT video FROM TopVideos WHERE Region > 'EU'"), "does not support the '>' operator");

        m = map(schema, "UPDATE TopVideos SET country = 'US' WHERE video = 'a'");
        assertEquals("video=a", m.getFilterString());
        // For UPDATE, the SET value joins the column filters but not the filter string. DELETE
        // leaves the column filters empty while WHERE still yields the filter string, and EXEC
        // parameters become column filters.
        assertEquals("video=a country=US", filters(m));
        m = map(schema, "DELETE FROM TopVideos WHERE video = 'a'");
        assertEquals("video=a", m.getFilterString());
        assertEquals("", filters(m));
        assertEquals("video=x", filters(map(schema, "EXEC Proc video = 'x'")));
    }

    static ColumnMapper map(TableSchema schema, String sql) throws SqlException {
        ColumnMapper m = new ColumnMapper();
        m.setSchema(schema);
        m.build(SqlParser.parse(sql));
        return m;
    }

    static String filters(ColumnMapper m) {
        return m.getColumnFilters().stream().map(f -> f.column.getName() + "=" + f.value).collect(Collectors.joining(" "));
    }

    @Test
    void registryRules() throws Exception {
        // Called before the checks below, which use the registry's tables.
        initTables();
        assertEquals("deviceType", buildSelection(8, "", true));
        assertEquals("ageGroup", buildSelection(0, "", true));
        assertEquals("deviceType", buildSelection(9, "day", true));
        assertEquals("views", buildSelection(4, "", false));
        // Each failing case pins a fragment of the message its rule raises. The passing calls show
        // that uploaderType==self alone satisfies settings that reject it alongside video.
        fails(() -> validateRequiredColumns("", 2, 48), "These filters are required by the service: video");
        fails(() -> validateRequiredColumns("playlist==p;group==g", 2, 1), "exactly one of these filters: playlist,group");
        fails(() -> validateRequiredColumns("video==a;uploaderType==self", 2, 2), "You must specify the following filters");
        validateRequiredColumns("uploaderType==self", 2, 2);
        validateRequiredColumns("uploaderType==self", 2, 38);
        fails(() -> validateRequiredColumns("", 1, 4), "at least one of these metrics");
        fails(() -> validateRequiredColumns("country==US;continent==002", 2, 4), "at most one of these filters");
        // No exception means the sort is accepted.
        validateSort("-views,-subscribersGained", 4);
        // A selected dimension with no WHERE filter is refused. ageGroup passes beside a filtered
        // video.
        fails(() -> validateFilterCoverage("video", "", 0), "You have to specify a filter in WHERE for 'video'");
        validateFilterCoverage("video,ageGroup", "video==a", 0);
    }

    @Test
    void reportErrors() {
        ConnectionContext noToken = context(TOP_VIDEOS);
        noToken.getConnectionProperties().getValues().remove("OAuthAccessToken");
        // Removing the token from the context's own property map makes the query fail with the
        // OAUTH category.
        SqlException e = assertThrows(SqlException.class, () -> new YoutubeAnalyticsQuery().executeQuery(noToken));
        assertEquals(ErrorCategory.OAUTH, e.getCategory());
        // The empty column name is never read, because each run throws before rows are collected.
        fails(() -> pages(context("UPDATE TopVideos SET views = 1"), ""), "is not supported");
        fails(() -> pages(context("SELECT adType, grossRevenue FROM AdPerformanceReports"), ""), "available only to content owners");
        fails(() -> pages(context(TOP_VIDEOS + " ORDER BY likes DESC"), ""), "sorting by -likes");
        fails(() -> pages(context("SELECT country, views FROM TopVideos"), ""), "country dimension can only be specified in the WHERE clause");
        // A token of one space is refused as a missing credential.
        fails(() -> pages(context(TOP_VIDEOS, "OAuthAccessToken", " "), ""), "missing required authentication credential");
    }
}
