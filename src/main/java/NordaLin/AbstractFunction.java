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
     * False when the count is outside the bounds, or, with nullGivesNull, when an argument is null:
     * the callers then give their null result instead of an error.
     */
    protected boolean checkArguments(Object[] values, boolean nullGivesNull) {
        // A null array fails like a wrong count, so callers never index into a missing argument
        // list.
        if (values == null || values.length < minArgs || values.length > maxArgs) {
            return false;
        }
        if (nullGivesNull) {
            // One null argument is enough to fail; an empty array within the bounds passes.
            for (Object value : values) {
                if (value == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
