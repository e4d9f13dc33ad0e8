/*
 * A mutable holder for the five delimiter characters of an EDI interchange, filled through its
 * setters. Each field stays at '\0' until its setter runs.
 */
package NordaLin;

/**
 * The separator, terminator and release characters of an EDI interchange; '\0' means none.
 */
public class DelimiterSet {
    /**
     * Separates the elements within a segment.
     */
    private char elementSeparator;
    /**
     * Ends each segment.
     */
    private char segmentTerminator;
    /**
     * Separates the components of a composite element.
     */
    private char componentSeparator;
    /**
     * Separates repeated occurrences of an element.
     */
    private char repetitionSeparator;
    /**
     * Escapes a delimiter character that appears inside data.
     */
    private char releaseCharacter;

    public char getElementSeparator() {
        return elementSeparator;
    }

    public void setElementSeparator(char elementSeparator) {
        this.elementSeparator = elementSeparator;
    }

    public char getSegmentTerminator() {
        return segmentTerminator;
    }

    public void setSegmentTerminator(char segmentTerminator) {
        this.segmentTerminator = segmentTerminator;
    }

    public void setComponentSeparator(char componentSeparator) {
        this.componentSeparator = componentSeparator;
    }

    public void setRepetitionSeparator(char repetitionSeparator) {
        this.repetitionSeparator = repetitionSeparator;
    }

    public char getReleaseCharacter() {
        return releaseCharacter;
    }

    public void setReleaseCharacter(char releaseCharacter) {
        this.releaseCharacter = releaseCharacter;
    }
}
