/*
 * Builds the QueryExceptions of the SQL layer, passing every {0}-style pattern through format. The
 * wrap overloads turn other failures into a QueryException, returning one that already is a
 * QueryException unchanged and taking the code from a SqlException.
 */
package NordaLin;

import java.text.MessageFormat;

/**
 * Makes the QueryExceptions of the SQL layer from a code, a category and a {0}-style message.
 */
public final class SqlErrorFactory {
    private SqlErrorFactory() {
    }

    /**
     * With no arguments the pattern is returned untouched, braces and apostrophes included.
     * Otherwise every apostrophe is doubled first, because MessageFormat treats a single one as a
     * quote: "can't use {0}" with "x" gives "can't use x".
     */
    static String format(String pattern, Object... args) {
        if (args == null || args.length == 0) {
            return pattern;
        }
        return MessageFormat.format(pattern.replace("'", "''"), args);
    }

    public static QueryException create(int code, ErrorCategory category, String pattern, Object... args) {
        return new QueryException(code, category, format(pattern, args), null);
    }

    /** The keys name the message's resource entry and its subject; the text is the given pattern. */
    public static QueryException create(int code, ErrorCategory category, String[] keys, String pattern, Object... args) {
        return create(code, category, pattern, args);
    }

    public static QueryException createUncategorized(int code, String pattern, Object[] args) {
        // The exception is built with a null category.
        return create(code, null, pattern, args);
    }

    public static QueryException wrap(Exception cause, int code, String pattern, Object[] args) {
        return new QueryException(code, ErrorCategory.SQL, format(pattern, args), cause);
    }

    public static QueryException wrap(Throwable cause) {
        if (cause instanceof QueryException) {
            return (QueryException) cause;
        }
        // Any throwable other than SqlException gets code 0.
        int code = cause instanceof SqlException ? ((SqlException) cause).getCode() : 0;
        return new QueryException(code, ErrorCategory.SQL, cause.getMessage(), cause);
    }

    public static QueryException wrap(ErrorMessage message) {
        return new QueryException(message.code, message.category, message.text, null);
    }
}
