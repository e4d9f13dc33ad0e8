package NordaLin;

/** The kind of a parsed SQL statement. */
public enum StatementType {
    SELECT,
    INSERT,
    UPDATE,
    DELETE,
    /**
     * Each value is what a statement's getType returns.
     */
    EXECUTE
}
