package NordaLin;

/**
 * An indexed, fixed list of expressions.
 */
public abstract class ExpressionList {
    public abstract int size();

    /**
     * Indexes run from 0 to size() - 1, and get may fail with a CodedException.
     */
    public abstract ExpressionNode get(int i) throws CodedException;
}
