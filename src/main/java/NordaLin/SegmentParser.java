package NordaLin;

/**
 * Splits a segment's text into its id and elements with a DelimiterSet and attaches its definition.
 */
public class SegmentParser {
    private DelimiterSet delimiters;
    private SegmentDefinition definition;
    private Segment segment;

    public void setDelimiters(DelimiterSet delimiters) {
        this.delimiters = delimiters;
    }

    public void setDefinition(SegmentDefinition definition) {
        this.definition = definition;
    }

    /** Drops the segment parsed last. */
    public void clear() {
        segment = null;
    }

    /** Drops the segment, the delimiters and the definition. */
    public void reset() {
        clear();
        delimiters = null;
        definition = null;
    }

    /** Parses text, up to the segment terminator, into a new segment located by the reader. */
    public void parse(SegmentReader reader, String text) {
        segment = new Segment();
        segment.setLocation(reader.nextLocation());
        StringBuilder value = new StringBuilder();
        int index = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\0' && c == delimiters.getReleaseCharacter() && i + 1 < text.length()) {
                value.append(text.charAt(++i));
            } else if (c == delimiters.getSegmentTerminator()) {
                break;
            } else if (c == delimiters.getElementSeparator()) {
                index = store(index, value);
            } else {
                value.append(c);
            }
        }
        store(index, value);
    }

    /** Defines the parsed segment. */
    public void finish() {
        segment.setDefinition(definition);
    }

    public Segment getSegment() {
        return segment;
    }

    private int store(int index, StringBuilder value) {
        if (index < 0) {
            segment.setId(value.toString());
        } else {
            segment.setValue(index, value.toString());
        }
        value.setLength(0);
        return index + 1;
    }
}
