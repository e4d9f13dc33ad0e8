package NordaLin;

/**
 * Helpers for EDI segment tags, versions and errors.
 */
public final class SegmentUtils {
    private SegmentUtils() {
    }

    /**
     * Exact, case-sensitive comparison; segmentId must not be null, but segmentTag may be.
     */
    public static boolean isSegment(String segmentTag, String segmentId) {
        return segmentId.equals(segmentTag);
    }

    /** The number a version text such as "00402" stands for, or 0 when it is not a number. */
    public static int parseVersion(String version) {
        return StringUtils.parseInt(version, 0);
    }

    /**
     * Code 1101; for example location 4 and element "N101" give "Segment 4: missing required
     * element N101.".
     */
    public static ParseException missingElementError(int location, String elementName) {
        return new ParseException(1101, "Segment " + location + ": missing required element " + elementName + ".");
    }
}
