// Example for the README: starts the YouTube Analytics API stand-in and plays the engine's part for one report query.
package NordaLin;

import java.util.HashMap;
import java.util.Map;

/** Runs a TopVideos SELECT through YoutubeAnalyticsQuery against the stand-in, printing each page's rows. */
public class AnalyticsExample {
    public static void main(String[] args) throws Exception {
        AnalyticsApiServer server = new AnalyticsApiServer(0, "stubs/analytics-data.json");
        try {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("OAuthAccessToken", "example-token");
            properties.put("BaseURL", server.getBaseUrl());
            ConnectionContext context = new ConnectionContext(properties, args.length > 0 ? args[0]
                    : "SELECT video, views FROM TopVideos WHERE StartDate = '2026-01-01' AND EndDate = '2026-01-31' ORDER BY views DESC LIMIT 3");
            int page = 1;
            do {
                new YoutubeAnalyticsQuery().executeQuery(context);
                System.out.println("page " + page++ + ": " + context.getRows());
            } while (context.nextPage());
        } finally {
            server.stop();
        }
    }
}
