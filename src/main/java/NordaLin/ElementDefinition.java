package NordaLin;

/**
 * The definition of one element of a segment: its name and its length range.
 */
public class ElementDefinition {
    private final String name;
    private final int minLength;
    private final int maxLength;

    /**
     * The bounds are stored as given; nothing here checks that minLength is no more than
     * maxLength.
     */
    public ElementDefinition(String name, int minLength, int maxLength) {
        this.name = name;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public String getName() {
        return name;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
