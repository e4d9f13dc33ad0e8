package NordaLin;

import java.util.ArrayList;
import java.util.List;

/** Splits SQL text into words, numbers, quoted strings and symbols, read one token at a time. */
public class SqlTokenizer {
    /** The error code of every syntax error. */
    public static final int SYNTAX_ERROR = 1;

    /** The kind of a token. */
    public enum Kind {
        /**
         * Words start with a letter or underscore, so "1abc" tokenizes as NUMBER "1" followed by
         * WORD "abc".
         */
        WORD,
        NUMBER,
        STRING,
        SYMBOL,
        END
    }

    /** One token: its kind, its text (a string without quotes) and its offset in the SQL. */
    public static final class Token {
        public final Kind kind;
        public final String text;
        public final int position;

        Token(Kind kind, String text, int position) {
            this.kind = kind;
            this.text = text;
            this.position = position;
        }

        /** True for a word or symbol with this text, ignoring case. */
        public boolean is(String value) {
            return (kind == Kind.WORD || kind == Kind.SYMBOL) && text.equalsIgnoreCase(value);
        }
    }

    private final List<Token> tokens = new ArrayList<Token>();
    private int index = 0;

    public SqlTokenizer(String sql) {
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (Character.isLetter(c) || c == '_') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_')) {
                    i++;
                }
                tokens.add(new Token(Kind.WORD, sql.substring(start, i), start));
            } else if (Character.isDigit(c)) {
                // Digits and dots are taken together, so "1.2.3" is one NUMBER token; a lone
                // leading dot is a SYMBOL.
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(new Token(Kind.NUMBER, sql.substring(start, i), start));
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder();
                // Starts after the opening quote; running off the end of the SQL before a closing
                // quote is a syntax error.
                for (i++; ; i++) {
                    if (i >= n) {
                        throw new ParseException(SYNTAX_ERROR, "Unterminated string at position " + start + ".");
                    }
                    if (sql.charAt(i) == '\'') {
                        // A doubled quote stands for one quote character: 'it''s' yields it's.
                        if (i + 1 < n && sql.charAt(i + 1) == '\'') {
                            i++;
                        } else {
                            break;
                        }
                    }
                    sb.append(sql.charAt(i));
                }
                // Steps past the closing quote that ended the loop.
                i++;
                tokens.add(new Token(Kind.STRING, sb.toString(), start));
            } else {
                // At the last character there is no pair, so exactly one character is taken.
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                i += two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") ? 2 : 1;
                tokens.add(new Token(Kind.SYMBOL, sql.substring(start, i), start));
            }
        }
        // Every token list ends with END at offset n, even for empty SQL; peek clamps to it.
        tokens.add(new Token(Kind.END, "", n));
    }

    public Token peek() {
        return peek(0);
    }

    /** The token this many places after the next one (the end token past the end). */
    public Token peek(int ahead) {
        // Any look-ahead past the end returns END, never an index error.
        return tokens.get(Math.min(index + ahead, tokens.size() - 1));
    }

    /** Consumes and returns the next token. */
    public Token advance() {
        Token token = peek();
        // END is never consumed, so calling advance repeatedly at the end keeps returning END.
        if (token.kind != Kind.END) {
            index++;
        }
        return token;
    }

    /** Consumes the next token when it is this word or symbol. */
    public boolean accept(String value) {
        if (peek().is(value)) {
            advance();
            return true;
        }
        return false;
    }

    /** Consumes the next token, which must be this word or symbol. */
    public Token expect(String value) {
        if (!peek().is(value)) {
            throw error("Expected " + value);
        }
        return advance();
    }

    /** A syntax error at the next token. */
    public ParseException error(String message) {
        Token token = peek();
        String near = token.kind == Kind.END ? "end of statement" : "'" + token.text + "'";
        return new ParseException(SYNTAX_ERROR, message + " near " + near + " at position " + token.position + ".");
    }
}
