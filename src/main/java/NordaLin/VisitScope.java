package NordaLin;

/** The scope a visit works in, made for its query; the visitors pass it on and read nothing from it. */
public final class VisitScope {
    private VisitScope() {
    }

    public static VisitScope of(SelectStatement select) {
        // The query is not kept; every call gives a fresh, empty scope.
        return new VisitScope();
    }
}
