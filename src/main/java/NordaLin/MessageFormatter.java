package NordaLin;

/**
 * Fills the {0}-style placeholders of a message; single quotes stay as they are.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String format(String pattern, Object... args) {
        return SqlErrorFactory.format(pattern, args);
    }
}
