package NordaLin;

/**
 * Base of the scalar functions: a name, the java.sql.Types code of the result and the bounds of
 * the argument count.
 */
public abstract class AbstractFunction {
    private final String name;
    private final int returnType;
    private final int minArgs;
    private final int maxArgs;

    protected AbstractFunction(String name, int returnType, int minArgs, int maxArgs) {
        this.name = name;
        this.returnType = returnType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public int getReturnType() {
        return returnType;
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
