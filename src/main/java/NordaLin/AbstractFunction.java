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
     * False when the count is outside the bounds, or, with nullGivesNull, when an argument is null.
     */
    protected boolean checkArguments(Object[] values, boolean nullGivesNull) {
        if (values == null || values.length < minArgs || values.length > maxArgs) {
            return false;
        }
        if (nullGivesNull) {
            for (Object value : values) {
                if (value == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
