package NordaLin;

import java.util.ArrayList;
import java.util.List;

/**
 * One EDI segment: its id, its elements (index 0 is the first element after the id) and its
 * location in the interchange.
 */
public class Segment {
    private String id;
    private int location;
    private final List<Element> elements = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The number of the segment in its interchange, counting from 1. */
    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getElementCount() {
        return elements.size();
    }

    public Element getElement(int index) {
        return elements.get(index);
    }

    /** The value of the element at index, or null past the last element. */
    public String getValue(int index) {
        return index < elements.size() ? elements.get(index).getValue() : null;
    }

    public boolean hasValue(int index) {
        return !StringUtils.isEmpty(getValue(index));
    }

    /** Sets the value of the element at index, adding empty elements up to it. */
    public void setValue(int index, String value) {
        while (elements.size() <= index) {
            elements.add(new Element(""));
        }
        elements.get(index).setValue(value);
    }

    /** Defines the segment: each element gets the element definition at its index. */
    public void setDefinition(SegmentDefinition definition) {
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).setDefinition(definition.getElement(i));
        }
    }
}
