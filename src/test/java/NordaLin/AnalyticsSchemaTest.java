/*
 * Checks the built-in table catalog and the CreateCustomSchema procedure, reusing
 * AnalyticsQueryTest's stub server and context helper. A schema written to a temp Location folder
 * is then queried like a built-in table, because readSchema looks in that folder first. The
 * procedure's output goes to a file, to a stream set as a context attribute, or base64-encoded
 * into the FileData output.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AnalyticsSchemaTest {
    @BeforeAll
    static void start() throws Exception {
        // The helpers in AnalyticsQueryTest read the static server field that this call sets.
        AnalyticsQueryTest.start();
    }

    @AfterAll
    static void stop() {
        AnalyticsQueryTest.stop();
    }

    @Test
    void catalog() throws Exception {
        AnalyticsSchema schema = AnalyticsSchema.getInstance();
        assertTrue(AnalyticsSchema.hasCatalog("youtubeanalytics"));
        assertEquals("YouTubeAnalytics", schema.getProperty("title"));
        // The count pins the size of the bundled catalog, so adding or removing a table means
        // updating it.
        assertEquals(33, schema.getDefinitions().size());
        String[] top = schema.getDefinitions().stream().filter(d -> d[2].equals("TopVideos")).findFirst().get();
        // A definition stores each value right after its name, so indexOf plus one reads the
        // flag's value.
        assertEquals("true", top[Arrays.asList(top).indexOf("other:isAnalytic") + 1]);
        assertFalse(AnalyticsSchema.hasCatalog("Other"));
        // An unknown catalog yields an empty one, neither null nor an error.
        assertTrue(AnalyticsSchema.getCatalog("Other").getDefinitions().isEmpty());
        assertNull(AnalyticsSchema.getCatalog("Other").getProperty("title"));
    }

    static ConnectionContext context(Path location, String sql) {
        return AnalyticsQueryTest.context(sql, "Location", location.toString());
    }

    @Test
    void customSchema() throws Exception {
        Path dir = Files.createTempDirectory("schemas");
        ConnectionContext ctx = context(dir, "EXEC CreateCustomSchema TableName = 'MyVideos', Description = 'Mine',"
                + " Dimensions = 'video,country', Metrics = 'views,likes', Filename = 'MyVideos.xml'");
        new SchemaFileWriter().execute(ctx);
        // Success is reported as the string True.
        assertEquals("True", ctx.getOutput("Success"));
        assertTrue(Files.exists(dir.resolve("MyVideos.xml")));
        ctx = context(dir, "SELECT video, likes FROM MyVideos WHERE StartDate = '2026-01-01' AND EndDate = '2026-01-31' AND country = 'US'");
        new YoutubeAnalyticsQuery().executeQuery(ctx);
        // The custom table's columns are fetched from the stub server like a built-in report, and
        // the rows keep the server's order.
        assertEquals("[{video=vidA, likes=10}, {video=vidC, likes=25}, {video=vidE, likes=8}, {video=vidB, likes=1}]", ctx.getRows().toString());
    }

    @Test
    void customSchemaErrors() throws Exception {
        Path dir = Files.createTempDirectory("schemas");
        // A missing TableName or Metrics input is refused, while Dimensions, Description and
        // Filename may be left out.
        AnalyticsQueryTest.fails(() -> new SchemaFileWriter().execute(context(dir, "EXEC CreateCustomSchema Metrics = 'views'")),
                "Input TableName is required");
        AnalyticsQueryTest.fails(() -> new SchemaFileWriter().execute(context(dir, "EXEC CreateCustomSchema TableName = 't'")),
                "Input Metrics is required");
        ConnectionContext denied = context(dir, "EXEC CreateCustomSchema TableName = 't', Metrics = 'views', Filename = 't.xml'");
        // With diskio denied, the write is refused and no file is left behind.
        denied.deny("diskio");
        AnalyticsQueryTest.fails(() -> new SchemaFileWriter().execute(denied), "not granted the diskio permission");
        assertFalse(Files.exists(dir.resolve("t.xml")));

        ConnectionContext ctx = context(dir, "EXEC CreateCustomSchema TableName = 't', Metrics = 'views'");
        new SchemaFileWriter().execute(ctx);
        // Without a Filename, the schema comes back base64-encoded in FileData. Each metric
        // appears as an attr typed METRIC.
        String script = new String(Base64.getDecoder().decode(ctx.getOutput("FileData")), StandardCharsets.UTF_8);
        assertTrue(script.contains("<attr  name=\"views\"  other:xPath=\"views\"  xs:type=\"METRIC\""), script);
        ctx = context(dir, "EXEC CreateCustomSchema TableName = 't', Metrics = 'views'");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // With a stream:FileStream attribute, the same text goes to that stream and FileData stays
        // unset.
        ctx.setAttribute("stream:FileStream", stream);
        new SchemaFileWriter().execute(ctx);
        assertEquals(script, stream.toString(StandardCharsets.UTF_8));
        assertNull(ctx.getOutput("FileData"));
    }
}
