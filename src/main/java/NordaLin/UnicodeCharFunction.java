package NordaLin;

/**
 * Implements the UNICODE scalar function. Returns the numeric value of the
 * first character of the argument.
 */
public class UnicodeCharFunction extends AbstractFunction {
	public UnicodeCharFunction() {
		super("UNICODE", 4, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		// When the argument check fails, the result is null.
		if (!checkArguments(args, true))
			return null;

		String text = ValueConverter.asString(args[0], null);

		// Returns the first UTF-16 code unit, not a full code point. An empty string gives null.
		if (text.isEmpty())
			return null;

		return (int) text.charAt(0);
	}
}
