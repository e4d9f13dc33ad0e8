package NordaLin;

/** The base of the schema-writing procedures: their context and its access checker. */
public abstract class AbstractSchemaWriter {
    protected ConnectionContext context;
    protected AccessChecker accessChecker;

    protected void initialize(ConnectionContext context) {
        this.context = context;
        // The checker is rebuilt on each initialize, so it always tests the current context.
        this.accessChecker = new AccessChecker(context);
    }
}
