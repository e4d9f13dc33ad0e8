package NordaLin;

/** Names of the column attributes that schema files carry. */
public final class ColumnProperties {
    /**
     * Already lower-case, matching how Column stores attribute names.
     */
    public static final String DIMENSION = "other:dimension";
    public static final String MULTI_VALUE = "other:multivalue";

    private ColumnProperties() {
    }
}
