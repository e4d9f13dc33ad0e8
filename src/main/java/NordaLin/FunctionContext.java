package NordaLin;

/**
 * The context scalar functions run in: its parent scope and its settings; it is itself a scope.
 */
public abstract class FunctionContext implements EvalContext, FunctionScope {
    private final FunctionScope parent;
    /**
     * This is null until setSettings is called.
     */
    private FunctionSettings settings;

    protected FunctionContext(FunctionScope parent) {
        this.parent = parent;
    }

    public FunctionScope getParent() {
        return parent;
    }

    @Override
    public FunctionSettings getSettings() {
        return settings;
    }

    public void setSettings(FunctionSettings settings) {
        this.settings = settings;
    }

    /**
     * Each subclass makes its own copy.
     */
    public abstract FunctionContext copy();
}
