/*
 * Builds a report URL from the request parameters, or takes a nextLink handed in from a previous
 * page, and fetches the JSON body either over HTTP or from a test file. A body that holds a
 * message at one of the error paths is raised as an error before any row is read. Report rows go
 * one at a time, each in a fresh PageContext, to the query's fetchNextPage, while list items go
 * through a ResponseHandler and then addRow. Both paths share the pageContext field, so addRow
 * must follow the handler call that filled it.
 */
package NordaLin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a query's HTTP requests (or reads the HTTP test file), reads the JSON responses and hands
 * their rows to the connection context.
 */
public class RequestExecutor {
    /**
     * Each entry is "urlName=paramName": the right side is looked up in the request parameters,
     * and the left side is written into the URL, in this order.
     */
    private static final String[] REPORT_PARTS = {"ids=profileid", "metrics=metrics", "dimensions=dimensions",
        "filters=filter", "sort=sort", "startDate=startdate", "endDate=enddate", "maxResults=maxresults",
        "startIndex=startindex"};
    private final ConnectionContext context;
    private PageContext pageContext = new PageContext();

    public RequestExecutor(ConnectionContext context) {
        this.context = context;
    }

    /** A value the engine passed in for this run, such as the "rows@next" of the previous page. */
    public String getValue(String name) {
        return context.getInput(name);
    }

    /** Sends a report request and hands each row to the query's fetchNextPage. */
    public void sendRequest(HttpRequest request, RequestParams params, QueryExecutor query) throws SqlException {
        // A link from a previous page already holds every report part, so it is used as given and
        // no URL is built.
        String url = params.get("nextLink");
        if (StringUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder(ApiSettings.endpointUrl);
            for (String part : REPORT_PARTS) {
                String[] names = StringUtils.split(part, "=");
                String value = params.get(names[1]);
                if (!StringUtils.isEmpty(value)) {
                    // The first part written gets "?" and each later one "&", giving for example
                    // endpoint?ids=X&metrics=Y. Parameters that are null or empty are left out,
                    // and values are URL-encoded as UTF-8, so "a,b" becomes "a%2Cb".
                    sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(names[0]).append('=')
                            .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
                }
            }
            url = sb.toString();
        }
        JSONObject json = fetch(request, url, params);
        JSONArray headers = json.optJSONArray("columnHeaders");
        JSONArray rows = json.optJSONArray("rows");
        // A response without "rows" calls fetchNextPage zero times.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            // A new context for each row keeps values of the previous row out of this one; the
            // page's nextLink is copied into every row's context.
            pageContext = new PageContext();
            if (json.has("nextLink")) {
                pageContext.set("nextLink", json.getString("nextLink"));
            }
            JSONArray row = rows.getJSONArray(i);
            for (int c = 0; c < headers.length(); c++) {
                // Column c is named by header c; a JSON null becomes null and any other value its
                // text.
                pageContext.set(headers.getJSONObject(c).getString("name"), row.isNull(c) ? null : row.get(c).toString());
            }
            query.fetchNextPage(pageContext);
            // fetchNextPage may leave a "rows@next" value, which becomes the run's output for the
            // next page.
            if (pageContext.get("rows@next") != null) {
                context.setOutput("rows@next", pageContext.get("rows@next"));
            }
        }
    }

    /** Sends the list request at params "url"; each item at "jsonPath" becomes a row. */
    public void sendListRequest(ResponseHandler handler, RequestParams params) throws SqlException {
        HttpRequest request = new HttpRequest();
        request.setMethod(params.get("requesttype"));
        JSONObject json = fetch(request, params.get("url"), params);
        // When nothing is found at jsonPath, or the value is not an array, no row is added, but
        // the page token is still passed on.
        Object items = resolve(json, params.get("jsonPath"));
        if (items instanceof JSONArray) {
            for (Object item : (JSONArray) items) {
                pageContext = new PageContext();
                handler.handle((JSONObject) item, pageContext);
                // addRow reads the pageContext that handle has just filled, so the two calls must
                // stay in this order.
                addRow();
            }
        }
        // The token is set even when the page had no items.
        if (json.has("nextPageToken")) {
            context.setOutput("rows@next", json.getString("nextPageToken"));
        }
    }

    /** Hands the current row's values (not the page's own items) to the context. */
    public void addRow() {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : pageContext.getValues().entrySet()) {
            // The page link and "@" keys such as "rows@next" describe paging, not columns, so they
            // are left out of the row.
            if (!e.getKey().equals("nextLink") && !e.getKey().contains("@")) {
                row.put(e.getKey(), e.getValue());
            }
        }
        context.addRow(row);
    }

    private JSONObject fetch(HttpRequest request, String url, RequestParams params) throws SqlException {
        JSONObject json;
        try {
            // When "__httptestfile" is set, its UTF-8 content is used as the response body and no
            // request is sent.
            String testFile = params.get("__httptestfile");
            String body = StringUtils.isEmpty(testFile)
                    ? request.send(url, params.get("oauthaccesstoken"))
                    : new String(Files.readAllBytes(Paths.get(testFile)), StandardCharsets.UTF_8);
            json = new JSONObject(body);
        } catch (Exception e) {
            // Send, file and JSON parse failures all surface as one error naming the URL and the
            // cause's message.
            throw SqlErrorFactory.wrap(e, 0, "The request to {0} failed: {1}", new Object[]{url, e.getMessage()});
        }
        String errorPaths = params.get("errorpath");
        // "errorpath" may list several comma-separated paths; the first one that resolves to a
        // value raises that value as the error text. For example, {"error":{"message":"x"}} with
        // the default path raises "x".
        for (String path : StringUtils.split(StringUtils.isEmpty(errorPaths) ? "/json/error/message" : errorPaths, true, ",")) {
            Object message = resolve(json, path);
            if (message != null) {
                throw SqlErrorFactory.create(0, ErrorCategory.SQL, "{0}", message);
            }
        }
        return json;
    }

    /** The value at a path such as "/json/error/message"; null when a part is missing. */
    private static Object resolve(JSONObject json, String path) {
        // The part "json" names the root and is skipped, so "/json/error/message" reads error,
        // then message; a part met on a value that is not an object gives null.
        Object at = json;
        for (String part : StringUtils.split(path, true, "/")) {
            if (part.equals("json")) {
                continue;
            }
            at = at instanceof JSONObject ? ((JSONObject) at).opt(part) : null;
        }
        return at;
    }
}
