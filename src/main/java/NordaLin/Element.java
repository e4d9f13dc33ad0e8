package NordaLin;

/**
 * One element of a segment: its value and, once the segment is defined, its definition.
 */
public class Element {
    private String value;
    /**
     * Null until the segment is defined. The value can be read and replaced either way.
     */
    private ElementDefinition definition;

    public Element(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ElementDefinition getDefinition() {
        return definition;
    }

    public void setDefinition(ElementDefinition definition) {
        this.definition = definition;
    }
}
