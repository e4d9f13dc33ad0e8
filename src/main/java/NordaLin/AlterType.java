package NordaLin;

/** The kind of an ALTER statement. */
public enum AlterType {
    /**
     * The only kind an ALTER statement can carry.
     */
    ALTER_COLUMN
}
