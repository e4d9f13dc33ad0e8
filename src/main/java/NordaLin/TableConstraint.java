package NordaLin;

/** A table constraint: its kind and its name (null when unnamed). */
public abstract class TableConstraint {
    private final ConstraintType constraintType;
    private final String name;

    /**
     * The name may be null for an unnamed constraint.
     */
    protected TableConstraint(ConstraintType constraintType, String name) {
        this.constraintType = constraintType;
        this.name = name;
    }

    public ConstraintType getConstraintType() {
        return constraintType;
    }

    public String getName() {
        return name;
    }
}
