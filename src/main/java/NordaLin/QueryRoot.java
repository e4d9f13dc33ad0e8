/*
 * Wraps the statement a QueryTreeRewriter starts from; rewriting changes that statement in place.
 */
package NordaLin;

/** The query a QueryTreeRewriter rewrites. */
public class QueryRoot {
    private final SelectStatement statement;

    public QueryRoot(SelectStatement statement) {
        this.statement = statement;
    }

    public SelectStatement getStatement() {
        return statement;
    }
}
