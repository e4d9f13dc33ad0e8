package NordaLin;

/** Where a filter or ordering offered to a query rewriter stands. */
public class ClauseContext {
    public final ClausePosition position;
    /** The place of the WHERE conjunct or ORDER BY item. */
    public final int index;

    public ClauseContext(ClausePosition position, int index) {
        this.position = position;
        this.index = index;
    }
}
