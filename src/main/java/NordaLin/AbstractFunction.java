package NordaLin;

/**
 * Base of the scalar functions: it checks the argument count against the bounds its subclasses
 * pass with their name and java.sql.Types result code (which nothing reads).
 */
public abstract class AbstractFunction {
    private final int minArgs;
    private final int maxArgs;

    protected AbstractFunction(String name, int returnType, int minArgs, int maxArgs) {
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public abstract Object evaluate(EvalContext context, Object[] values) throws Exception;

    /**
     * False when the count is outside the bounds. The callers pass quiet = true: a failed check gives
     * their null result instead of an error. Null arguments are each function's own matter.
     */
    protected boolean checkArguments(Object[] values, boolean quiet) {
        return values != null && values.length >= minArgs && values.length <= maxArgs;
    }
}
