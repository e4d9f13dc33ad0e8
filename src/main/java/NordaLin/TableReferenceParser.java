/*
 * Recursive-descent parser for one FROM entry. It shares its tokenizer with a SqlParser that reads
 * queries, names, aliases, conditions and identifiers. parse reads a primary table and then a
 * chain of joins, and stores the result for getResult, which stays null until parse has run. Joins
 * nest to the right: in A JOIN B ON c1 JOIN C ON c2, A carries the join to B, and B carries the
 * join to C.
 */
package NordaLin;

/** Parses one FROM-list table reference with its joins: name or (query) or (nested) [AS alias], JOIN ... */
class TableReferenceParser {
    private final SqlTokenizer tokenizer;
    private final SqlParser parser;
    private ParseContext result;

    public TableReferenceParser(SqlTokenizer tokenizer) {
        this.tokenizer = tokenizer;
        this.parser = new SqlParser(tokenizer);
    }

    public void parse() {
        ParseContext table = parsePrimary();
        JoinClause join = parseJoin();
        result = join == null ? table : new ParseContext.Builder(table).join(join).build();
    }

    public ParseContext getResult() {
        return result;
    }

    private ParseContext parsePrimary() {
        // The position is taken before any token is consumed, so the location marks the start of
        // the reference, including an opening parenthesis.
        int location = tokenizer.peek().position;
        ParseContext.Builder builder;
        if (tokenizer.accept("(")) {
            builder = ParseContext.builder(null, null, null);
            // Inside parentheses, a leading SELECT means a derived table; anything else is parsed
            // as a nested reference with its own joins.
            if (tokenizer.peek().is("SELECT")) {
                builder.subquery(parser.parseQuery());
            } else {
                TableReferenceParser nested = new TableReferenceParser(tokenizer);
                nested.parse();
                builder.nestedTable(nested.getResult());
            }
            tokenizer.expect(")");
        } else {
            builder = parser.parseTableName();
        }
        return builder.alias(parser.parseAlias()).location(location).build();
    }

    /** A join and the joins after it; each joined table carries the next join. */
    private JoinClause parseJoin() {
        boolean natural = tokenizer.accept("NATURAL");
        JoinClause.JoinType type = null;
        if (tokenizer.accept("JOIN")) {
            type = JoinClause.JoinType.INNER;
        } else {
            // Join keywords are tried in enum order. OUTER is optional after types other than
            // INNER and CROSS, and JOIN must follow.
            for (JoinClause.JoinType named : JoinClause.JoinType.values()) {
                if (tokenizer.accept(named.name())) {
                    type = named;
                    if (named != JoinClause.JoinType.INNER && named != JoinClause.JoinType.CROSS) {
                        tokenizer.accept("OUTER");
                    }
                    tokenizer.expect("JOIN");
                    break;
                }
            }
        }
        if (type == null) {
            // NATURAL with no join after it is an error, not the end of the list.
            if (natural) {
                throw tokenizer.error("Expected JOIN");
            }
            return null;
        }
        ParseContext table = parsePrimary();
        Condition condition = null;
        NodeList<String> using = null;
        // NATURAL and CROSS joins take no ON or USING; any other join needs one of them, and USING
        // needs at least one identifier.
        if (!natural && type != JoinClause.JoinType.CROSS) {
            if (tokenizer.accept("ON")) {
                Expression on = parser.parseCondition();
                if (!(on instanceof Condition)) {
                    throw tokenizer.error("Expected a join condition");
                }
                condition = (Condition) on;
            } else {
                tokenizer.expect("USING");
                tokenizer.expect("(");
                using = new NodeList<String>();
                do {
                    using.add(parser.parseIdentifier());
                } while (tokenizer.accept(","));
                tokenizer.expect(")");
            }
        }
        JoinClause next = parseJoin();
        if (next != null) {
            table = new ParseContext.Builder(table).join(next).build();
        }
        return new JoinClause(type, table, condition, using, natural);
    }
}
