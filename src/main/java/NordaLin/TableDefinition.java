package NordaLin;

/** A table that a statement declares itself (so it is not looked up in the catalog). */
public class TableDefinition {
    private final String name;

    /**
     * The name is stored as given, without any case change.
     */
    public TableDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
