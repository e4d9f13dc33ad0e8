/*
 * Checks the query-string builder for the data API tables and the rewriter that splits a statement
 * into pushed and residual parts. build loads the table's columns and request values from bundled
 * schema files through an empty context, then parses the statement. q returns the query string,
 * and refused returns the message of the SqlException thrown. plan runs the rewriter and casts its
 * result to SimplePlan.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import org.junit.jupiter.api.Test;

class DataApiTest {
    /**
     * With no properties there is no Location, so every schema comes from the bundled files.
     */
    static final ConnectionContext CTX = new ConnectionContext(new HashMap<String, String>(), "");
    static final String VIDEO_PARTS = "part=contentDetails,id,player,recordingDetails,snippet,statistics,status";

    static YouTubeQueryBuilder build(String sql, boolean rawOrder) throws Exception {
        Statement st = SqlParser.parse(sql);
        YouTubeQueryBuilder b = new YouTubeQueryBuilder();
        b.setSchema(YoutubeAnalyticsQueryStringBuilder.loadColumns(CTX, st.getTableName()));
        b.setParams(QueryStringBuilder.getRequestParams(CTX, st.getTableName(), true));
        // With rawOrder on, ORDER BY viewCount is sent as viewcount. With it off, viewcount is
        // sent as viewCount.
        b.setRawOrder(rawOrder);
        b.parseStatement(st, StatementType.SELECT);
        return b;
    }

    static String q(String sql) throws Exception {
        return build(sql, false).getQueryString();
    }

    static String refused(String sql) {
        return assertThrows(SqlException.class, () -> q(sql)).getMessage();
    }

    static SimplePlan plan(Statement st) throws Exception {
        return (SimplePlan) new AnalyticsQueryRewriter().run(new QueryRequest(CTX, st));
    }

    @Test
    void queryString() throws Exception {
        // LIMIT 20 becomes maxResults=20, and the IN list on Id becomes id=a,b after the part
        // list.
        assertEquals("videos?maxResults=20&order=viewcount&" + VIDEO_PARTS + "&id=a,b",
                build("SELECT * FROM Videos WHERE Id IN ('a', 'b') ORDER BY viewCount LIMIT 20", true).getQueryString());
    }

    @Test
    void pushDownPlan() throws Exception {
        SimplePlan p = plan(SqlParser.parse("SELECT video, views FROM TopVideos WHERE video = 'a' AND views > 10 ORDER BY views DESC"));
        // A Partial plan: the equality on video and the sort are pushed, and the comparison on
        // views stays residual.
        assertEquals(PlanKind.Partial, p.getKind());
        assertEquals("[video = 'a'] [views > 10] [views DESC]", p.getPushedFilters() + " " + p.getResidualFilters() + " " + p.getPushedOrder());
        p = plan(SqlParser.parse("SELECT * FROM CommentThreads WHERE VideoId = 'v' AND Title = 'x' ORDER BY relevance, time"));
        // Only the first ORDER BY column is pushed. The Title filter stays residual.
        assertEquals("[VideoId = 'v'] [Title = 'x'] [relevance] [time]", p.getPushedFilters() + " " + p.getResidualFilters()
                + " " + p.getPushedOrder() + " " + p.getResidualOrder());
        assertEquals(ColumnRestriction.Type.Ultimate, ((ColumnRestriction) p.getRestrictions().get("VideoId")).type);
        p = plan(SqlParser.parse("SELECT * FROM TimeBasedReports WHERE video IN ('a', 'b') ORDER BY day"));
        // An IN on video gives a Full plan with a restriction limit of 500.
        assertEquals(PlanKind.Full, p.getKind());
        assertEquals(500, ((ColumnRestriction) p.getRestrictions().get("video")).limit);
        p = plan(SqlParser.parse("SELECT * FROM Comments WHERE ParentId = 'p' OR Id = 'x' ORDER BY Id"));
        // An OR across columns pushes nothing.
        assertEquals(PlanKind.None, p.getKind());
        Statement raw = SqlParser.parse("SELECT video, views FROM TopVideos");
        // A WHERE set directly, as NOT over raw text, is kept whole as one residual filter.
        raw.getSelect().setWhereClause(new UnaryExpression(new RawExpression("views > 5")));
        assertEquals("[NOT views > 5]", plan(raw).getResidualFilters().toString());
    }

    @Test
    void fullCountAndPlanErrors() throws Exception {
        Statement count = SqlParser.parse("SELECT COUNT(*) FROM TopVideos LIMIT 3 OFFSET 2");
        plan(count);
        // Planning changes the statement itself, setting its LIMIT and OFFSET to -1.
        assertEquals("-1 -1", count.getSelect().getLimit() + " " + count.getSelect().getOffset());
        // An unknown column in COUNT or an unknown table raises QueryException, not SqlException.
        assertThrows(QueryException.class, () -> plan(SqlParser.parse("SELECT COUNT(nope) FROM TopVideos")));
        assertThrows(QueryException.class, () -> plan(SqlParser.parse("SELECT * FROM Nope")));
    }

    @Test
    void refusedFilterCombinations() {
        // One generic message covers several conflicts: search terms with an id, an id with a
        // channel, a chart with a rating, and the owner filter alone on Channels.
        String invalid = "An invalid filters combination is specified in query. Please check the documentation for more detailed information.";
        assertEquals(invalid, refused("SELECT * FROM Videos WHERE SearchTerms = 'cats' AND Id = 'x'"));
        assertEquals(invalid, refused("SELECT * FROM Videos WHERE Id = 'a' AND ChannelId = 'c'"));
        assertEquals(invalid, refused("SELECT * FROM Videos WHERE Chart = 'mostPopular' AND MyRating = 'like'"));
        assertEquals(invalid, refused("SELECT * FROM Channels WHERE OnBehalfOfContentOwner = 'o'"));
        // SearchTerms alone does not satisfy CommentThreads, and the message lists the filters it
        // needs.
        assertEquals("One of the following filters is required to perform the operation 'Id,VideoId,AllThreadsRelatedToChannelId'",
                refused("SELECT * FROM CommentThreads WHERE SearchTerms = 'x'"));
    }

    @Test
    void searchRedirectAndDefaults() throws Exception {
        // SearchTerms on Videos sends the request to search with q and type=video. Adding
        // ChannelId keeps it on videos.
        assertEquals("search?maxResults=50&q=cats&type=video&part=snippet", q("SELECT * FROM Videos WHERE SearchTerms = 'cats'"));
        assertTrue(q("SELECT * FROM Videos WHERE SearchTerms = 'c' AND ChannelId = 'x'").startsWith("videos?maxResults=50&q=c&part="));
        // Tables add defaults when no filter is given: mine=true for Activities and regionCode=US
        // for VideoCategories.
        assertEquals("activities?maxResults=50&mine=true&part=contentDetails,id,snippet", q("SELECT * FROM Activities"));
        assertEquals("channels?maxResults=50&onBehalfOfContentOwner=o&managedByMe=true&part=brandingSettings,contentDetails,id,snippet,statistics,status",
                q("SELECT * FROM Channels WHERE OnBehalfOfContentOwner = 'o' AND ManagedByMe = 'true'"));
        assertEquals("videoCategories?regionCode=US&part=snippet", q("SELECT * FROM VideoCategories"));
        YouTubeQueryBuilder b = build("SELECT * FROM MostPopularVideosByRegion WHERE Region = 'DE' AND Title = 't'", false);
        assertEquals("videos?maxResults=50&chart=mostPopular&regionCode=DE&" + VIDEO_PARTS, b.getQueryString());
        // Region is sent as regionCode and also kept in the mirror values. The Title filter cannot
        // be sent and is counted as unsupported.
        assertEquals("{Region=DE} 1", b.getMirrorValues() + " " + b.getUnsupportedClauses().size());
        // the chart part the builder adds does not count as a required filter
        RequestParams params = QueryStringBuilder.getRequestParams(CTX, "MostPopularVideosByRegion", true);
        params.set(QueryConstants.REQUIRED_FILTERS, "Region");
        b.setParams(params);
        // The same builder is reused with new params, and Region alone satisfies the requirement.
        b.parseStatement(SqlParser.parse("SELECT * FROM MostPopularVideosByRegion WHERE Region = 'DE'"), StatementType.SELECT);
        assertEquals("videos?maxResults=50&chart=mostPopular&regionCode=DE&" + VIDEO_PARTS, b.getQueryString());
    }

    @Test
    void publishedAtRanges() throws Exception {
        // An equality on a date becomes a window from the day before to the day after.
        assertEquals("search?maxResults=50&publishedAfter=2026-01-14T00:00:00Z&publishedBefore=2026-01-16T00:00:00Z&type=video&part=snippet",
                q("SELECT * FROM Videos WHERE PublishedAt = '2026-01-15'"));
        // With >, the lower bound moves to the next day, while <= keeps the given day. Parameters
        // follow the order of the conditions.
        assertTrue(q("SELECT * FROM Activities WHERE PublishedAt > '2026-01-15' AND PublishedAt <= '2026-02-01'")
                .contains("&publishedAfter=2026-01-16T00:00:00Z&publishedBefore=2026-02-01T00:00:00Z&"));
        // With <, the upper bound moves to the previous day, while >= keeps the given day.
        assertTrue(q("SELECT * FROM Activities WHERE PublishedAt < '2026-01-15' AND PublishedAt >= '2026-01-01'")
                .contains("&publishedBefore=2026-01-14T00:00:00Z&publishedAfter=2026-01-01T00:00:00Z&"));
        // <> has no range form, so it is left as one unsupported clause.
        assertEquals(1, build("SELECT * FROM Videos WHERE PublishedAt <> '2026-01-15'", false).getUnsupportedClauses().size());
    }

    @Test
    void orderColumnsPerTable() throws Exception {
        assertTrue(q("SELECT * FROM CommentThreads WHERE VideoId = 'v' ORDER BY relevance").contains("&order=relevance&"));
        assertTrue(q("SELECT * FROM Videos WHERE SearchTerms = 'c' ORDER BY viewcount").contains("&order=viewCount&"));
        assertTrue(q("SELECT * FROM Subscriptions ORDER BY unread").contains("&order=unread&"));
        // Videos accepts the viewcount order only with SearchTerms, and Subscriptions takes a
        // single order column.
        assertEquals("Column viewcount is not supported in ORDER BY clause", refused("SELECT * FROM Videos ORDER BY viewcount"));
        assertEquals("You can order only using one column", refused("SELECT * FROM Subscriptions ORDER BY unread, relevance"));
    }

    @Test
    void limitAgainstMaxResults() throws Exception {
        // LIMIT is capped at the table's page size: 500 becomes 50 and 20 stays. Comments defaults
        // to 100.
        assertTrue(q("SELECT * FROM PlayLists LIMIT 500").startsWith("playlists?maxResults=50&"));
        assertTrue(q("SELECT * FROM PlayLists LIMIT 20").startsWith("playlists?maxResults=20&"));
        assertTrue(q("SELECT * FROM Comments WHERE ParentId = 'p'").startsWith("comments?maxResults=100&"));
        // A lookup by Id sends no maxResults at all, whatever the LIMIT.
        assertEquals("comments?id=c1&part=id,snippet", q("SELECT * FROM Comments WHERE Id = 'c1' LIMIT 5"));
    }
}
