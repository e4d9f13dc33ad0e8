package NordaLin;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;

/** One HTTP request of the executor, sent with java.net.http and the OAuth bearer token. */
public class HttpRequest {
    private String method = "GET";

    public void setMethod(String method) {
        // A null or empty method keeps the current one, which is GET by default.
        if (!StringUtils.isEmpty(method)) {
            this.method = method;
        }
    }

    /** Sends the request and returns the response body, whatever the status. */
    public String send(String url, String token) throws IOException, InterruptedException {
        // Every method, GET included, is sent with an empty body.
        java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(URI.create(url))
                .method(method, java.net.http.HttpRequest.BodyPublishers.noBody());
        if (!StringUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        // Each call uses a new client. No exception is raised for an error status; its body is
        // returned like any other.
        return HttpClient.newHttpClient().send(builder.build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
