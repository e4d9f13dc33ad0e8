package NordaLin;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition of one segment: its name and the definitions of its elements in order.
 */
public class SegmentDefinition extends SegmentDefinitionImpl {
    private String name;
    private final List<ElementDefinition> elements = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void clear() {
        name = null;
        setTag(null);
        elements.clear();
    }

    public void addElement(String tag, int type, int minLength, int maxLength, boolean repeats, String name) {
        elements.add(new ElementDefinition(name, minLength, maxLength));
    }

    /** The definition of the element at index, or null past the defined ones. */
    public ElementDefinition getElement(int index) {
        return index < elements.size() ? elements.get(index) : null;
    }
}
