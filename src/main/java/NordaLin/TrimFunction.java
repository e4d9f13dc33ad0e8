/*
 * Evaluates a TRIM function. The first argument chooses which ends to trim, an optional middle
 * argument gives the set of characters to remove (a single space by default), and the last
 * argument is the text. evaluate checks the mode, picks the arguments by their count and hands off
 * to one of three helpers. Each helper walks inward from an end while the character at that edge
 * belongs to the set, and copies the string only when something was removed.
 */
package NordaLin;

public class TrimFunction extends AbstractFunction
{
    private static int LEADING = 0;

    private static int TRAILING = 1;

    private static int BOTH = 2;

    public TrimFunction()
    {
        super("TRIM", 12, 1, 3);
    }

    // TRIM ( { LEADING | TRAILING | BOTH } [ , chars ] , expr )
    @Override
    public Object evaluate(EvalContext context, Object[] values) throws Exception
    {
        // If the argument check fails, the function yields null without looking at the arguments.
        if ( !checkArguments(values, true) )
        {
            return null;
        }

        String chars = " ";
        String value = null;
        int mode = BOTH;

        // The mode is matched ignoring case, and any other string throws.
        String modeStr = ValueConverter.asString(values[0], null);

        if ( StringUtils.equalsIgnoreCase("LEADING", modeStr) )
        {
            mode = LEADING;
        }
        else if ( StringUtils.equalsIgnoreCase("TRAILING", modeStr) )
        {
            mode = TRAILING;
        }
        else if ( StringUtils.equalsIgnoreCase("BOTH", modeStr) )
        {
            mode = BOTH;
        }
        else
        {
            throw ErrorFormatter.createException(
                "Function",
                ErrorFormatter.format(
                    "The first parameter of function TRIM is invalid. The possible values are 'LEADING', 'TRAILING' or 'BOTH'."),
                new Object[0]);
        }

        // With two arguments the default single-space set is kept. With three, the middle argument
        // replaces it, so TRIM('LEADING', 'x', 'xxab') gives ab. With one argument, neither branch
        // runs and value stays null.
        if ( values.length == 2 )
        {
            value = ValueConverter.asString(values[1], null);
        }
        else if ( values.length == 3 )
        {
            chars = ValueConverter.asString(values[1], null);
            value = ValueConverter.asString(values[2], null);
        }

        // A middle argument that converts to null makes the whole result null.
        if ( chars == null )
        {
            return null;
        }

        // An empty or absent value is returned as it is, before any trimming.
        if ( StringUtils.isEmpty(value) )
        {
            return value;
        }

        if ( mode == LEADING )
        {
            return trimLeading(chars, value);
        }
        else if ( mode == TRAILING )
        {
            return trimTrailing(chars, value);
        }
        else
        {
            return trimBoth(chars, value);
        }
    }

    /**
     * Removes any run of characters found in chars from both ends. Each position is compared
     * against every character of chars, so chars is a set and not a substring. For example chars
     * "xy" on "xyaxy" gives "a".
     */
    private static String trimBoth(String chars, String value)
    {
        char[] trimChars = chars.toCharArray();

        int start = 0;

        int end = value.length();

        boolean trimmed = true;

        // Each pass advances start past one character found in the set. The loop ends at the first
        // character not in the set, or when start meets end.
        while (start < end && trimmed)
        {
            trimmed = false;

            for (int i = 0; i < trimChars.length; i++)
            {
                if ( value.charAt(start) == trimChars[i] )
                {
                    start++;

                    trimmed = true;

                    break;
                }
            }
        }

        trimmed = true;

        // The end > start guard stops the trailing pass at start. For chars x on xx, start reaches
        // 2, this loop never runs and the result is the empty string.
        while (end > start && trimmed)
        {
            trimmed = false;

            for (int i = 0; i < trimChars.length; i++)
            {
                if ( value.charAt(end - 1) == trimChars[i] )
                {
                    end--;

                    trimmed = true;

                    break;
                }
            }
        }

        // When nothing was removed, the original string is returned rather than a copy. An empty
        // chars set never matches, so the value comes back unchanged.
        if ( start > 0 || end < value.length() )
        {
            return value.substring(start, end);
        }

        return value;
    }

    /**
     * Removes only the leading characters that appear in chars. The string is copied only when
     * start moved.
     */
    private static String trimLeading(String chars, String value)
    {
        char[] trimChars = chars.toCharArray();

        int start = 0;

        int end = value.length();

        boolean trimmed = true;

        // For chars " " on "  ab ", start stops at 2 and the result is "ab ", with the trailing
        // space kept.
        while (start < end && trimmed)
        {
            trimmed = false;

            for (int i = 0; i < trimChars.length; i++)
            {
                if ( value.charAt(start) == trimChars[i] )
                {
                    start++;

                    trimmed = true;

                    break;
                }
            }
        }

        if ( start > 0 )
        {
            return value.substring(start, end);
        }

        return value;
    }

    /**
     * Removes only the trailing characters that appear in chars. The string is copied only when end
     * moved.
     */
    private static String trimTrailing(String chars, String value)
    {
        char[] trimChars = chars.toCharArray();

        int start = 0;

        int end = value.length();

        boolean trimmed = true;

        // For chars 0 on 1200, end stops at 2 and the result is 12.
        while (end > start && trimmed)
        {
            trimmed = false;

            for (int i = 0; i < trimChars.length; i++)
            {
                if ( value.charAt(end - 1) == trimChars[i] )
                {
                    end--;

                    trimmed = true;

                    break;
                }
            }
        }

        if ( end < value.length() )
        {
            return value.substring(start, end);
        }

        return value;
    }
}
