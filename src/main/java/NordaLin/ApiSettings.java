package NordaLin;

/** Endpoint settings of the YouTube Analytics API, set before each request is built. */
public final class ApiSettings {
    /**
     * A public static field: a change applies to every request built after it.
     */
    public static String endpointUrl = "https://youtubeanalytics.googleapis.com/v2/reports";

    private ApiSettings() {
    }
}
