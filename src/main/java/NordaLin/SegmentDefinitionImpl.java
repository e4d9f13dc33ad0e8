package NordaLin;

/**
 * The tag part of a segment definition.
 */
public class SegmentDefinitionImpl {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
