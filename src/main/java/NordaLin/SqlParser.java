/*
 * Recursive-descent parser that turns SQL text into statement objects, consuming tokens from one
 * SqlTokenizer cursor that every method advances. parse drives a whole statement and rejects
 * leftover text, and parseStatement picks the statement form by its first keyword. Queries go
 * through parseQuery, parseSelect and parseSelectItem, while conditions descend parseCondition,
 * parseAnd, parseNot, parsePredicate and parseOperand, one level per precedence. Syntax errors are
 * thrown as unchecked ParseExceptions built by the tokenizer at the offending token.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The SQL statement parser: SELECT with UNION, INSERT, UPDATE, DELETE and EXEC into the statement model. */
public class SqlParser {
    /**
     * parseIdentifier refuses these words as names and parseAlias refuses them as bare aliases,
     * comparing upper-cased. Any keyword that can follow a select item must be listed, or it would
     * be read as that item's alias; unlisted words such as CASE, WHEN or END pass as names.
     */
    private static final Set<String> RESERVED = Set.of("SELECT", "DISTINCT", "FROM", "WHERE", "GROUP", "ORDER",
            "BY", "LIMIT", "OFFSET", "UNION", "ALL", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS",
            "NATURAL", "ON", "USING", "AND", "OR", "NOT", "IN", "IS", "NULL", "AS", "SET", "VALUES", "OVER",
            "PARTITION", "ASC", "DESC", "INTO", "INSERT", "UPDATE", "DELETE", "EXEC", "EXECUTE");

    /**
     * Looked up by a symbol token's text. The tokenizer emits <=, >=, <> and != as single tokens,
     * and both <> and != map to NOT_EQUAL.
     */
    private static final Map<String, ComparisonOperator> COMPARISONS = Map.of("=", ComparisonOperator.EQUAL,
            "<>", ComparisonOperator.NOT_EQUAL, "!=", ComparisonOperator.NOT_EQUAL, "<", ComparisonOperator.SMALLER,
            "<=", ComparisonOperator.SMALLER_EQUAL, ">", ComparisonOperator.BIGGER, ">=",
            ComparisonOperator.BIGGER_EQUAL);

    /**
     * The one cursor shared by all parse methods; parseSelect also hands it to FromClause.
     */
    private final SqlTokenizer tokenizer;

    public SqlParser(SqlTokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    /** Parses one statement (an optional ";" may end it); throws ParseException on bad SQL. */
    public static Statement parse(String sql) {
        SqlTokenizer tokenizer = new SqlTokenizer(sql);
        Statement statement = new SqlParser(tokenizer).parseStatement();
        // A trailing semicolon is optional; any token after it, such as a second statement, fails
        // the END check.
        tokenizer.accept(";");
        if (tokenizer.peek().kind != SqlTokenizer.Kind.END) {
            throw tokenizer.error("Unexpected text");
        }
        statement.setSql(sql);
        return statement;
    }

    public Statement parseStatement() {
        // SELECT is only peeked because parseSelect expects it itself; the other keywords are
        // consumed here.
        if (tokenizer.peek().is("SELECT")) {
            return parseQuery();
        } else if (tokenizer.accept("INSERT")) {
            tokenizer.expect("INTO");
            ParseContext table = parseTableName().build();
            NodeList<SelectItem> columns = new NodeList<SelectItem>();
            // Without a column list, columns stays an empty list rather than null.
            if (tokenizer.accept("(")) {
                do {
                    columns.add(new ColumnRef(parseIdentifier()));
                } while (tokenizer.accept(","));
                tokenizer.expect(")");
            }
            // Exactly one of values and query is non-null: INSERT ... SELECT passes null values,
            // and INSERT ... VALUES passes a null query.
            if (tokenizer.peek().is("SELECT")) {
                return new InsertStatement(table, columns, null, parseQuery());
            }
            tokenizer.expect("VALUES");
            tokenizer.expect("(");
            NodeList<Expression> values = parseList();
            tokenizer.expect(")");
            return new InsertStatement(table, columns, values, null);
        } else if (tokenizer.accept("UPDATE")) {
            ParseContext table = parseTableName().build();
            tokenizer.expect("SET");
            // parseWhere gives null when there is no WHERE, so such an UPDATE or DELETE carries a
            // null condition.
            return new UpdateStatement(table, parseAssignments(), parseWhere());
        } else if (tokenizer.accept("DELETE")) {
            tokenizer.expect("FROM");
            return new DeleteStatement(parseTableName().build(), parseWhere());
        } else if (tokenizer.accept("EXEC") || tokenizer.accept("EXECUTE")) {
            // The procedure name is read like a table name, up to three dotted parts, and only its
            // full name is kept.
            String name = parseTableName().build().getFullName();
            // Arguments are name = value pairs: 'EXEC p' gives an empty list, and 'EXEC p a = 1, b
            // = 2' gives two pairs.
            boolean none = tokenizer.peek().kind == SqlTokenizer.Kind.END || tokenizer.peek().is(";");
            return new ExecuteStatement(name, none ? new NodeList<SelectItem>() : parseAssignments());
        }
        throw tokenizer.error("Expected SELECT, INSERT, UPDATE, DELETE or EXEC");
    }

    /** A SELECT, or SELECTs joined by UNION [ALL], then ORDER BY, LIMIT and OFFSET. */
    public SelectStatement parseQuery() {
        SelectStatement query = parseSelect();
        // Unions nest to the left: 'A UNION B UNION ALL C' becomes Union(Union(A, B, false), C,
        // true).
        while (tokenizer.accept("UNION")) {
            boolean all = tokenizer.accept("ALL");
            query = new UnionNode(query, parseSelect(), all);
        }
        // ORDER BY, LIMIT and OFFSET attach to the outermost node, so after a UNION they apply to
        // the whole union. They are recognized only in this order, so OFFSET before LIMIT leaves
        // LIMIT unread.
        if (tokenizer.accept("ORDER")) {
            tokenizer.expect("BY");
            query.setOrderBy(parseOrderItems());
        }
        if (tokenizer.accept("LIMIT")) {
            query.setLimit(parseCount());
        }
        if (tokenizer.accept("OFFSET")) {
            query.setOffset(parseCount());
        }
        return query;
    }

    private SelectNode parseSelect() {
        tokenizer.expect("SELECT");
        boolean distinct = tokenizer.accept("DISTINCT");
        NodeList<SelectItem> items = new NodeList<SelectItem>();
        do {
            items.add(parseSelectItem());
        } while (tokenizer.accept(","));
        SelectNode select = new SelectNode(items);
        select.setDistinct(distinct);
        // FROM is peeked, not accepted, so it is still the next token when FromClause is built
        // from the tokenizer.
        if (tokenizer.peek().is("FROM")) {
            FromClause from;
            try {
                from = new FromClause(tokenizer);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new ParseException(SqlTokenizer.SYNTAX_ERROR, e.getMessage());
            }
            // the comma-separated references are chained through getNext()
            ParseContext table = null;
            // Walking backwards lets each builder point at the already built next item. For [a, b,
            // c], c gets next null, b gets c and a gets b, so a heads the chain.
            for (int i = from.getItems().size() - 1; i >= 0; i--) {
                table = new ParseContext.Builder(from.getItems().get(i)).next(table).build();
            }
            select.setTable(table);
        }
        select.setWhereClause(parseWhere());
        if (tokenizer.accept("GROUP")) {
            tokenizer.expect("BY");
            select.setGroupBy(parseList());
        }
        return select;
    }

    private SelectItem parseSelectItem() {
        if (tokenizer.accept("*")) {
            return new StarColumn();
        }
        Expression expression = parseOperand();
        // parseOperand can return a parenthesized condition, so the result must be a SelectItem to
        // serve as a column.
        if (!(expression instanceof SelectItem)) {
            throw tokenizer.error("Unsupported select item");
        }
        SelectItem item = (SelectItem) expression;
        // A qualified star such as t.* takes no alias.
        String alias = item instanceof StarColumn ? null : parseAlias();
        if (alias != null) {
            item.setAlias(alias);
        }
        return item;
    }

    /** [AS] alias, or null when none follows. */
    String parseAlias() {
        if (tokenizer.accept("AS")) {
            return parseIdentifier();
        }
        SqlTokenizer.Token token = tokenizer.peek();
        // A bare alias must be a non-reserved word: in 'SELECT a b FROM t', b becomes the alias
        // while FROM ends the item.
        if (token.kind == SqlTokenizer.Kind.WORD && !RESERVED.contains(token.text.toUpperCase())) {
            return tokenizer.advance().text;
        }
        return null;
    }

    String parseIdentifier() {
        SqlTokenizer.Token token = tokenizer.peek();
        // Only WORD tokens qualify, so quoted strings and numbers never serve as names.
        if (token.kind != SqlTokenizer.Kind.WORD || RESERVED.contains(token.text.toUpperCase())) {
            throw tokenizer.error("Expected a name");
        }
        return tokenizer.advance().text;
    }

    /** [[catalog.]schema.]table. */
    ParseContext.Builder parseTableName() {
        List<String> parts = new ArrayList<String>();
        do {
            parts.add(parseIdentifier());
        } while (parts.size() < 3 && tokenizer.accept("."));
        int n = parts.size();
        // Parts are taken from the right: 't' gives (null, null, t), 's.t' gives (null, s, t) and
        // 'c.s.t' gives (c, s, t).
        return ParseContext.builder(n > 2 ? parts.get(0) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
    }

    private NodeList<SelectItem> parseAssignments() {
        NodeList<SelectItem> pairs = new NodeList<SelectItem>();
        do {
            String name = parseIdentifier();
            tokenizer.expect("=");
            // The value is a single operand, so a comparison or AND/OR on the right needs
            // parentheses.
            pairs.add(new ColumnRef(name, parseOperand()));
        } while (tokenizer.accept(","));
        return pairs;
    }

    private Expression parseWhere() {
        return tokenizer.accept("WHERE") ? parseCondition() : null;
    }

    private int parseCount() {
        SqlTokenizer.Token token = tokenizer.peek();
        // A decimal point is rejected, and a minus is a separate symbol token, so only
        // non-negative whole numbers pass.
        if (token.kind != SqlTokenizer.Kind.NUMBER || token.text.contains(".")) {
            throw tokenizer.error("Expected a whole number");
        }
        // Digits beyond int range make parseInt throw NumberFormatException rather than a
        // ParseException.
        return Integer.parseInt(tokenizer.advance().text);
    }

    private NodeList<Expression> parseList() {
        NodeList<Expression> list = new NodeList<Expression>();
        do {
            // Items are full conditions, so VALUES, GROUP BY, IN lists, function arguments and
            // PARTITION BY may hold comparisons.
            list.add(parseCondition());
        } while (tokenizer.accept(","));
        return list;
    }

    private NodeList<OrderItem> parseOrderItems() {
        NodeList<OrderItem> items = new NodeList<OrderItem>();
        do {
            Expression expression = parseOperand();
            // ASC is only tried when DESC is absent; with neither, the item is ascending.
            boolean descending = tokenizer.accept("DESC");
            if (!descending) {
                tokenizer.accept("ASC");
            }
            items.add(new OrderItem(expression, descending));
        } while (tokenizer.accept(","));
        return items;
    }

    /** OR of ANDs of [NOT] predicates; AND binds tighter than OR. */
    public Expression parseCondition() {
        Expression left = parseAnd();
        while (tokenizer.accept("OR")) {
            // OR nodes are AndExpressions with LogicalOperator.Or. Since each side comes from
            // parseAnd, 'a = 1 OR b = 2 AND c = 3' becomes Or(a = 1, And(b = 2, c = 3)).
            left = new AndExpression(left, LogicalOperator.Or, parseAnd());
        }
        return left;
    }

    private Expression parseAnd() {
        Expression left = parseNot();
        while (tokenizer.accept("AND")) {
            left = new AndExpression(left, LogicalOperator.And, parseNot());
        }
        return left;
    }

    private Expression parseNot() {
        // NOT recurses into itself, so 'NOT NOT x' nests twice. It binds looser than a comparison,
        // so 'NOT a = 1' negates the whole comparison.
        return tokenizer.accept("NOT") ? new UnaryExpression(parseNot()) : parsePredicate();
    }

    private Expression parsePredicate() {
        Expression left = parseOperand();
        if (tokenizer.accept("IS")) {
            boolean not = tokenizer.accept("NOT");
            tokenizer.expect("NULL");
            return new ComparisonExpression(left, not ? ComparisonOperator.IS_NOT : ComparisonOperator.IS,
                    LiteralNode.nullLiteral());
        }
        if (tokenizer.accept("IN")) {
            tokenizer.expect("(");
            NodeList<Expression> values = parseList();
            tokenizer.expect(")");
            return new ComparisonExpression(left, ComparisonOperator.IN, new ValueExpression(values));
        }
        SqlTokenizer.Token token = tokenizer.peek();
        // Only a symbol token can be a comparison, and at most one is read, so in 'a = b = c' the
        // second '=' is left for the caller.
        ComparisonOperator operator = token.kind == SqlTokenizer.Kind.SYMBOL ? COMPARISONS.get(token.text) : null;
        if (operator != null) {
            tokenizer.advance();
            return new ComparisonExpression(left, operator, parseOperand());
        }
        // With no operator, the operand itself is the condition, such as a bare column.
        return left;
    }

    /** A literal, column, function call or parenthesized condition. */
    private Expression parseOperand() {
        SqlTokenizer.Token token = tokenizer.peek();
        if (tokenizer.accept("(")) {
            Expression inner = parseCondition();
            tokenizer.expect(")");
            return inner;
        } else if (token.kind == SqlTokenizer.Kind.STRING) {
            return new LiteralNode(DataType.STRING, tokenizer.advance().text);
        } else if (token.kind == SqlTokenizer.Kind.NUMBER) {
            return new LiteralNode(DataType.NUMBER, tokenizer.advance().text);
        } else if (token.is("-") && tokenizer.peek(1).kind == SqlTokenizer.Kind.NUMBER) {
            tokenizer.advance();
            return new LiteralNode(DataType.NUMBER, "-" + tokenizer.advance().text);
        } else if (tokenizer.accept("NULL")) {
            return LiteralNode.nullLiteral();
        } else if (token.is("CASE") || token.is("INTERVAL") || (token.is("CAST") || token.is("TRIM")) && tokenizer.peek(1).is("(")) {
            // forms the MySQL-dialect rewriters take: CASE [x] WHEN .. THEN .. [ELSE ..] END,
            // INTERVAL n unit, CAST(x AS type), TRIM([LEADING | TRAILING | BOTH] [chars] FROM x)
            String name = tokenizer.advance().text.toUpperCase();
            NodeList<Expression> arguments = new NodeList<Expression>();
            if (name.equals("CASE")) {
                // The first CASE argument is the operand, or null for the WHEN-only form.
                // WHEN/THEN pairs follow and ELSE comes last, so 'CASE x WHEN 1 THEN 2 ELSE 3 END'
                // gives [x, 1, 2, 3] and 'CASE WHEN a THEN b END' gives [null, a, b]. An even size
                // means an ELSE is present.
                arguments.add(tokenizer.peek().is("WHEN") ? null : parseCondition());
                while (tokenizer.accept("WHEN")) {
                    arguments.add(parseCondition());
                    tokenizer.expect("THEN");
                    arguments.add(parseCondition());
                }
                if (tokenizer.accept("ELSE")) {
                    arguments.add(parseCondition());
                }
                tokenizer.expect("END");
            } else if (name.equals("INTERVAL")) {
                arguments.add(parseOperand());
                // The unit is kept as a column reference: 'INTERVAL 3 DAY' gives [3, DAY].
                arguments.add(new ColumnRef(parseIdentifier()));
            } else {
                tokenizer.expect("(");
                // For TRIM, a LEADING, TRAILING or BOTH word is stored upper-cased as a column
                // reference in place of a first condition.
                boolean mode = name.equals("TRIM") && (tokenizer.peek().is("LEADING") || tokenizer.peek().is("TRAILING") || tokenizer.peek().is("BOTH"));
                arguments.add(mode ? new ColumnRef(tokenizer.advance().text.toUpperCase()) : parseCondition());
                if (name.equals("CAST")) {
                    tokenizer.expect("AS");
                    // The target type is read as an operand, so 'CAST(a AS CHAR)' gives [a, CHAR].
                    arguments.add(parseOperand());
                } else if (mode || tokenizer.peek().is("FROM")) {
                    if (!mode) {
                        arguments.add(0, new ColumnRef("BOTH"));
                    } else if (!tokenizer.peek().is("FROM")) {
                        arguments.add(parseCondition());
                    }
                    tokenizer.expect("FROM");
                    arguments.add(parseCondition());
                }
                tokenizer.expect(")");
            }
            // These forms carry the upper-cased name, whereas parseFunction keeps the spelling as
            // written.
            return new FunctionExpression(name, arguments);
        } else if (token.kind == SqlTokenizer.Kind.WORD && tokenizer.peek(1).is("(")) {
            return parseFunction();
        }
        String name = parseIdentifier();
        String table = null;
        // Dotted parts build the qualifier: 'a.b.c' gives table 'a.b' and name 'c', and 's.t.*'
        // gives a StarColumn for 's.t'.
        while (tokenizer.accept(".")) {
            if (tokenizer.accept("*")) {
                return new StarColumn(table == null ? name : table + "." + name);
            }
            table = table == null ? name : table + "." + name;
            name = parseIdentifier();
        }
        return new ColumnRef(table, name);
    }

    private FunctionExpression parseFunction() {
        String name = tokenizer.advance().text;
        tokenizer.expect("(");
        NodeList<Expression> arguments = new NodeList<Expression>();
        // COUNT is matched ignoring case and becomes a CountFunction; only COUNT accepts a bare
        // '*' argument.
        boolean count = name.equalsIgnoreCase("COUNT");
        if (count && tokenizer.accept("*")) {
            arguments.add(new StarColumn());
        } else if (!tokenizer.peek().is(")")) {
            arguments = parseList();
        }
        tokenizer.expect(")");
        FunctionExpression function = count ? new CountFunction(arguments) : new FunctionExpression(name, arguments);
        // PARTITION BY and ORDER BY are both optional and must come in that order; a missing part
        // stays an empty list.
        if (tokenizer.accept("OVER")) {
            tokenizer.expect("(");
            NodeList<Expression> partitionBy = new NodeList<Expression>();
            NodeList<OrderItem> orderBy = new NodeList<OrderItem>();
            if (tokenizer.accept("PARTITION")) {
                tokenizer.expect("BY");
                partitionBy = parseList();
            }
            if (tokenizer.accept("ORDER")) {
                tokenizer.expect("BY");
                orderBy = parseOrderItems();
            }
            tokenizer.expect(")");
            function.setWindow(new WindowSpec(partitionBy, orderBy));
        }
        return function;
    }
}
