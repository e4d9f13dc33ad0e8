package NordaLin;

/** A function call with its arguments, an optional window (OVER ..) and alias; CASE prints as CASE WHEN. */
public class FunctionExpression extends SelectItem implements Cloneable {
    private final String name;
    private NodeList<Expression> arguments;
    private WindowSpec window;

    public FunctionExpression(String name, NodeList<Expression> arguments) {
        this(name, null, arguments, null);
    }

    public FunctionExpression(String name, String alias, NodeList<Expression> arguments) {
        this(name, alias, arguments, null);
    }

    public FunctionExpression(String name, String alias, NodeList<Expression> arguments, WindowSpec window) {
        this.name = name;
        this.arguments = arguments;
        this.window = window;
        setAlias(alias);
    }

    @Override
    public String getName() {
        return name;
    }

    public NodeList<Expression> getArguments() {
        return arguments;
    }

    public WindowSpec getWindow() {
        return window;
    }

    public void setWindow(WindowSpec window) {
        this.window = window;
    }

    /** A copy with its own argument list (the arguments themselves are shared). */
    @Override
    public Object clone() {
        try {
            FunctionExpression copy = (FunctionExpression) super.clone();
            // The copy can add or drop arguments without touching this call's list; the window
            // object is still shared.
            copy.arguments = new NodeList<Expression>(arguments);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        if ("CASE".equalsIgnoreCase(name)) {
            // arguments: subject (or null), then WHEN/THEN pairs, then an optional ELSE result
            StringBuilder sb = new StringBuilder("CASE");
            // A searched CASE has a null subject and prints no operand.
            if (arguments.get(0) != null) {
                sb.append(' ').append(arguments.get(0));
            }
            // The WHEN/THEN pairs start at index 1: [null, c, a, b] prints CASE WHEN c THEN a ELSE
            // b END.
            int i = 1;
            for (; i + 1 < arguments.size(); i += 2) {
                sb.append(" WHEN ").append(arguments.get(i)).append(" THEN ").append(arguments.get(i + 1));
            }
            // A single argument left after the pairs is the ELSE result.
            if (i < arguments.size()) {
                sb.append(" ELSE ").append(arguments.get(i));
            }
            return withAlias(sb.append(" END").toString());
        }
        // Only the two-argument forms get keyword syntax; other counts fall through to plain call
        // syntax.
        if ("CAST".equalsIgnoreCase(name) && arguments.size() == 2) {
            return withAlias("CAST(" + arguments.get(0) + " AS " + arguments.get(1) + ")");
        } else if ("INTERVAL".equalsIgnoreCase(name) && arguments.size() == 2) {
            return withAlias("INTERVAL " + arguments.get(0) + " " + arguments.get(1));
        } else if ("TRIM".equalsIgnoreCase(name) && arguments.size() > 1 && arguments.get(0) instanceof ColumnRef) {
            // the MySQL form TRIM(mode [chars] FROM x), before its rewrite into TRIM('mode', [chars,] x)
            String chars = arguments.size() > 2 ? " " + arguments.get(1) : "";
            // [LEADING, 'x', col] prints TRIM(LEADING 'x' FROM col), and [LEADING, col] prints
            // TRIM(LEADING FROM col).
            return withAlias("TRIM(" + arguments.get(0) + chars + " FROM " + arguments.get(arguments.size() - 1) + ")");
        }
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.size(); i++) {
            call.append(i == 0 ? "" : ", ").append(operand(arguments.get(i)));
        }
        call.append(')');
        // OVER follows the closing parenthesis, and the call's own alias comes after both.
        return withAlias(window == null ? call.toString() : call + " OVER (" + window + ")");
    }

    /** An argument as it prints inside the call: a select item nested there prints without its alias. */
    private static String operand(Expression argument) {
        String text = String.valueOf(argument);
        String alias = argument instanceof SelectItem ? ((SelectItem) argument).getAlias() : null;
        // This cuts the 4 characters of " AS " plus the alias, so "a AS b" becomes "a". Text that
        // lacks that ending is kept as it is.
        return alias != null && text.endsWith(" AS " + alias) ? text.substring(0, text.length() - alias.length() - 4) : text;
    }
}
