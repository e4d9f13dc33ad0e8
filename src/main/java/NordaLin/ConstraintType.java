package NordaLin;

/** The kind of a table constraint. */
public enum ConstraintType {
    /**
     * CHECK is the only kind of constraint this enum can express.
     */
    CHECK
}
