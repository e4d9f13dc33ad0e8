package NordaLin;

/**
 * The kind of an SqlException: a fault in the statement, or a missing OAuth credential.
 */
public enum ErrorCategory {
    /**
     * OAUTH is only for a missing OAuth credential; every other error is SQL.
     */
    SQL, OAUTH
}
