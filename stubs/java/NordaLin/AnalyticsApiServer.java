// Stand-in for the YouTube Analytics API server: computes reports, groups and group items from its own data file.
package NordaLin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A small HTTP server answering /v2/reports, /v2/groups and /v2/groupItems from a JSON data file.
 */
public class AnalyticsApiServer {
    private final HttpServer server;
    private final JSONObject data;

    public AnalyticsApiServer(int port, String dataFile) throws IOException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/v2/", this::handle);
        server.start();
    }

    /** The base that the BaseURL connection property takes. */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject out;
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                throw new ApiError(401, "Request is missing required authentication credential.");
            }
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if (path.equals("/v2/reports")) {
                out = report(q, ex.getRequestURI().toString());
            } else if (path.equals("/v2/groups")) {
                out = groups(q);
            } else if (path.equals("/v2/groupItems")) {
                out = groupItems(q);
            } else {
                throw new ApiError(404, "Not found: " + path);
            }
        } catch (ApiError e) {
            status = e.status;
            out = new JSONObject().put("error", new JSONObject().put("code", e.status).put("message", e.getMessage()));
        } catch (RuntimeException e) {
            status = 400;
            out = new JSONObject().put("error", new JSONObject().put("code", 400).put("message", "Invalid request: " + e.getMessage()));
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject report(Map<String, String> q, String uri) {
        String ids = required(q, "ids");
        String start = required(q, "startDate");
        String end = required(q, "endDate");
        List<String> metrics = Arrays.asList(required(q, "metrics").split(","));
        List<String> dims = q.containsKey("dimensions") ? Arrays.asList(q.get("dimensions").split(",")) : new ArrayList<>();
        String[] id = ids.split("==", 2);
        String owner = id[0].equals("contentOwner") ? id[1] : null;
        String channel = id[0].equals("channel") ? (id[1].equals("MINE") ? data.getString("mine") : id[1]) : null;
        if (owner == null && channel == null) {
            throw new ApiError(400, "Invalid value in ids: " + ids);
        }
        JSONArray rows = data.getJSONArray("rows");
        for (String name : concat(metrics, dims)) {
            if (!rows.getJSONObject(0).has(name)) {
                throw new ApiError(400, "Unknown identifier (" + name + ") given in field metrics or dimensions.");
            }
        }
        Map<String, List<String>> filters = new HashMap<>();
        if (q.containsKey("filters")) {
            for (String f : q.get("filters").split(";")) {
                String[] kv = f.split("==", 2);
                if (kv.length < 2 || !rows.getJSONObject(0).has(kv[0])) {
                    throw new ApiError(400, "Invalid filter: " + f);
                }
                filters.put(kv[0], Arrays.asList(kv[1].split(",")));
            }
        }
        Map<String, Object[]> groups = new LinkedHashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            String day = r.getString("day");
            boolean keep = day.compareTo(start) >= 0 && day.compareTo(end) <= 0
                    && (owner == null || owner.equals(r.getString("contentOwner")))
                    && (channel == null || channel.equals(r.getString("channel")));
            for (Map.Entry<String, List<String>> f : filters.entrySet()) {
                keep = keep && f.getValue().contains(r.get(f.getKey()).toString());
            }
            if (!keep) {
                continue;
            }
            StringBuilder key = new StringBuilder();
            for (String d : dims) {
                key.append(r.get(d)).append('\u0001');
            }
            Object[] row = groups.get(key.toString());
            if (row == null) {
                row = new Object[dims.size() + metrics.size()];
                for (int d = 0; d < dims.size(); d++) {
                    row[d] = r.get(dims.get(d)).toString();
                }
                for (int m = 0; m < metrics.size(); m++) {
                    row[dims.size() + m] = 0L;
                }
                groups.put(key.toString(), row);
            }
            for (int m = 0; m < metrics.size(); m++) {
                row[dims.size() + m] = (Long) row[dims.size() + m] + r.getLong(metrics.get(m));
            }
        }
        List<Object[]> result = new ArrayList<>(groups.values());
        List<String> columns = concat(dims, metrics);
        if (q.containsKey("sort")) {
            List<String> sort = Arrays.asList(q.get("sort").split(","));
            result.sort((a, b) -> {
                for (String s : sort) {
                    boolean desc = s.startsWith("-");
                    int c = columns.indexOf(desc ? s.substring(1) : s);
                    if (c < 0) {
                        throw new ApiError(400, "The sort field " + s + " is not in the metrics or dimensions.");
                    }
                    @SuppressWarnings("unchecked")
                    int cmp = ((Comparable<Object>) a[c]).compareTo(b[c]);
                    if (cmp != 0) {
                        return desc ? -cmp : cmp;
                    }
                }
                return 0;
            });
        }
        int from = Integer.parseInt(q.getOrDefault("startIndex", "1")) - 1;
        int max = Integer.parseInt(q.getOrDefault("maxResults", "" + result.size()));
        int to = Math.min(result.size(), from + max);
        JSONObject out = new JSONObject().put("kind", "youtubeAnalytics#resultTable");
        JSONArray headers = new JSONArray();
        for (String c : columns) {
            boolean dim = dims.contains(c);
            headers.put(new JSONObject().put("name", c).put("columnType", dim ? "DIMENSION" : "METRIC")
                    .put("dataType", dim ? "STRING" : "INTEGER"));
        }
        out.put("columnHeaders", headers);
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < to; i++) {
            page.put(new JSONArray(result.get(i)));
        }
        out.put("rows", page);
        if (to < result.size()) {
            String next = uri.replaceAll("([?&])startIndex=\\d+", "$1startIndex=" + (to + 1));
            out.put("nextLink", getBaseUrl() + (next.contains("startIndex=") ? next : next + "&startIndex=" + (to + 1)));
        }
        return out;
    }

    private JSONObject groups(Map<String, String> q) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray all = data.getJSONArray("groups");
        List<String> wanted = q.containsKey("id") ? Arrays.asList(q.get("id").split(",")) : null;
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (wanted != null ? wanted.contains(g.getString("id")) : g.getString("channel").equals(data.getString("mine"))) {
                items.add(new JSONObject().put("kind", "youtube#group").put("id", g.getString("id"))
                        .put("snippet", new JSONObject().put("title", g.getString("title")).put("publishedAt", g.getString("publishedAt")))
                        .put("contentDetails", new JSONObject().put("itemCount", g.getJSONArray("items").length())
                                .put("itemType", g.getString("itemType"))));
            }
        }
        return page(items, q, "youtube#groupListResponse");
    }

    private JSONObject groupItems(Map<String, String> q) {
        String groupId = required(q, "groupId");
        List<JSONObject> items = new ArrayList<>();
        JSONArray all = data.getJSONArray("groups");
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (g.getString("id").equals(groupId)) {
                for (Object video : g.getJSONArray("items")) {
                    items.add(new JSONObject().put("kind", "youtube#groupItem").put("id", groupId + ":" + video)
                            .put("groupId", groupId).put("resource", new JSONObject().put("kind", "youtube#video").put("id", video)));
                }
            }
        }
        return page(items, q, "youtube#groupItemListResponse");
    }

    /** Cuts one page of the data file's page size; the page token is the index of the next item. */
    private JSONObject page(List<JSONObject> items, Map<String, String> q, String kind) {
        int size = data.getInt("pageSize");
        int from = Integer.parseInt(q.getOrDefault("pageToken", "0"));
        JSONObject out = new JSONObject().put("kind", kind).put("items", new JSONArray(items.subList(from, Math.min(items.size(), from + size))));
        if (from + size < items.size()) {
            out.put("nextPageToken", "" + (from + size));
        }
        return out;
    }

    private static String required(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            throw new ApiError(400, "Required parameter: " + name);
        }
        return v;
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                String[] kv = p.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    /** An error answered with its HTTP status and the API's JSON error body. */
    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
