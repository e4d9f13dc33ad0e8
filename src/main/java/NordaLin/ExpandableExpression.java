package NordaLin;

/** A named expression that stands for its definition (a computed column); it prints as its name. */
public class ExpandableExpression extends SelectItem {
    private final String name;
    private final Expression definition;

    public ExpandableExpression(String name, Expression definition) {
        this.name = name;
        this.definition = definition;
    }

    @Override
    public String getName() {
        return name;
    }

    public Expression getDefinition() {
        return definition;
    }

    @Override
    public String toString() {
        // Prints the name, not the definition; only expansion puts the definition in its place.
        return withAlias(name);
    }
}
