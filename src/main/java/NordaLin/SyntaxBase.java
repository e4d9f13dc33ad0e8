package NordaLin;

/**
 * Base of an EDI envelope syntax: its version, its delimiters and the tags of its envelope segments.
 */
public abstract class SyntaxBase {
    /** Envelope segment tags: three header levels (outermost first), then three trailer levels. */
    protected String[] envelopeTags = new String[6];
    /**
     * Null until set, and again after reset.
     */
    private String version;
    private DelimiterSet delimiters = new DelimiterSet();

    public abstract int getSyntaxId();

    public abstract void configureDelimiters(DelimiterSet delimiters);

    public abstract String getSenderIdentifier(Segment segment);

    public abstract String getDefaultValue(Segment segment);

    public abstract String getReceiverIdentifier(Segment segment);

    public abstract String getSegmentTag(Segment segment);

    public abstract void validateSegment(Segment segment);

    public abstract boolean isVersionSupported();

    public abstract Segment parseSegment(SegmentReader segmentReader, String segmentTag);

    public abstract SegmentDefinition getDefinition(String segmentId);

    public abstract String getPrefix();

    public abstract void attachDefinition(Segment segment);

    public abstract void finishSegment(Segment segment);

    public abstract void initSegment(SegmentHeader header, String segmentTag, Segment segment);

    public abstract void checkControlNumber(Segment segment);

    /** Forgets the version and goes back to the syntax's default delimiters. */
    public void reset() {
        // A fresh set is created before configureDelimiters, so delimiters applied from a header
        // do not carry over.
        version = null;
        delimiters = new DelimiterSet();
        configureDelimiters(delimiters);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public char getReleaseCharacter() {
        return delimiters.getReleaseCharacter();
    }

    /** Makes the delimiters read from an interchange header the ones in use. */
    public void applyDelimiters(DelimiterSet delimiters) {
        // The set is kept by reference until the next reset replaces it.
        this.delimiters = delimiters;
    }

    public boolean isHeaderSegment(String segmentId) {
        // Header tags are at slots 0 to 2 and trailer tags at slots 3 to 5.
        return isEnvelopeTag(segmentId, 0);
    }

    public boolean isTrailerSegment(String segmentId) {
        return isEnvelopeTag(segmentId, 3);
    }

    /** Exchanges the first count element values of the two segments. */
    public void swapFirstElements(Segment localSegment, Segment remoteSegment, int count) {
        // Both segments change. A count of 0 changes nothing.
        for (int i = 0; i < count; i++) {
            String value = localSegment.getValue(i);
            localSegment.setValue(i, remoteSegment.getValue(i));
            remoteSegment.setValue(i, value);
        }
    }

    private boolean isEnvelopeTag(String segmentId, int from) {
        for (int i = from; i < from + 3; i++) {
            // Empty or unset slots never match, and a null segment id matches nothing.
            if (!StringUtils.isEmpty(envelopeTags[i]) && envelopeTags[i].equals(segmentId)) {
                return true;
            }
        }
        return false;
    }
}
