package NordaLin;

/** Where a filter or ordering offered to a query rewriter stands, and the restriction on its column. */
public class ClauseContext {
    public final ClausePosition position;
    /** The place of the WHERE conjunct or ORDER BY item. */
    public final int index;
    /** What getColumnRestriction gave for the filter's column; null when nothing. */
    public Object restriction;

    public ClauseContext(ClausePosition position, int index) {
        this.position = position;
        this.index = index;
    }
}
