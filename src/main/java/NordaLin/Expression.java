package NordaLin;

/** A node of a parsed SQL expression; toString() prints it back as SQL. */
public abstract class Expression {
    /**
     * Abstract, so every node has to print itself back as SQL.
     */
    @Override
    public abstract String toString();
}
