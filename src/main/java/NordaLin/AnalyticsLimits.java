package NordaLin;

/** Limits of the YouTube Analytics API on filter values. */
public final class AnalyticsLimits {
    /** The most values one IN filter may send to the server. */
    public static final int MAX_FILTER_VALUES = 500;
    /** The most video IDs a video filter may hold without video as a dimension. */
    public static final int MAX_VIDEO_FILTER_IDS = 500;

    /**
     * Constants only; the private constructor keeps the class from being instantiated.
     */
    private AnalyticsLimits() {
    }
}
