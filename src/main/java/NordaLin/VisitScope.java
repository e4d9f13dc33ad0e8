package NordaLin;

/** The query a visit works on. */
public final class VisitScope {
    private final SelectStatement select;

    private VisitScope(SelectStatement select) {
        this.select = select;
    }

    public static VisitScope of(SelectStatement select) {
        return new VisitScope(select);
    }

    public SelectStatement getSelect() {
        return select;
    }
}
