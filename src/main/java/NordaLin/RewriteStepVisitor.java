package NordaLin;

import java.util.List;

/** Applies one rewrite step to a statement, collecting its errors in a shared list. */
public abstract class RewriteStepVisitor {
    protected final VisitContext context;
    protected final List<Exception> exceptions;

    protected RewriteStepVisitor(RewriteStep step, VisitContext context, List<Exception> exceptions) {
        this.context = context;
        this.exceptions = exceptions;
    }

    public abstract void apply(Statement statement, VisitFilter filter);

    protected abstract boolean appliesTo(Statement statement);

    /** The steps rewrite queries. */
    protected boolean canVisit(Statement statement) {
        return statement instanceof SelectStatement;
    }
}
