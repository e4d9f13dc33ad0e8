package NordaLin;

/**
 * A unit of work run against a query context.
 */
public abstract class ContextTask {
    /**
     * Set once by the subclass constructor and never replaced.
     */
    protected final QueryContext context;

    protected ContextTask(QueryContext context) {
        this.context = context;
    }

    public abstract void perform() throws RuntimeException;

    public abstract long getItemCount();
}
