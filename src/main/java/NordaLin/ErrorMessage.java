/*
 * Builds an error message through its nested Builder. Each Builder method stores one part and
 * returns the builder for chaining, and build() hands the collected parts to a new ErrorMessage.
 * Parts left unset keep their defaults: code 0, category SQL, empty text and no properties.
 */
package NordaLin;

import java.util.HashMap;
import java.util.Map;

/**
 * An error's code, category, message and extra properties, built step by step.
 */
public class ErrorMessage {
    final int code;
    final ErrorCategory category;
    final String text;
    final Map<String, String> properties;

    private ErrorMessage(Builder builder) {
        this.code = builder.code;
        this.category = builder.category;
        this.text = builder.text;
        // The map is the builder's own, not a copy, so properties added to the builder after
        // build() also show in this message.
        this.properties = builder.properties;
    }

    /**
     * Returns null for a name that was never passed to property().
     */
    public String getProperty(String name) {
        return properties.get(name);
    }

    /** Collects the parts of an ErrorMessage. */
    public static class Builder {
        private int code;
        private ErrorCategory category = ErrorCategory.SQL;
        private String text = "";
        private final Map<String, String> properties = new HashMap<>();

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        /**
         * The text is formatted here, once, from the pattern and its arguments by
         * SqlErrorFactory.format; a second call replaces it.
         */
        public Builder message(String pattern, Object[] args) {
            this.text = SqlErrorFactory.format(pattern, args);
            return this;
        }

        /**
         * A repeated name keeps the last value.
         */
        public Builder property(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public ErrorMessage build() {
            return new ErrorMessage(this);
        }
    }
}
