package NordaLin;

/** The type of a SQL literal. */
public enum DataType {
    NUMBER,
    STRING,
    /**
     * NULL is a type of its own, used for the literal NULL.
     */
    NULL
}
