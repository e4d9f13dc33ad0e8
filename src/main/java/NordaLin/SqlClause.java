package NordaLin;

/** A clause of a statement's SQL text: the table references it parsed and where it stands. */
abstract class SqlClause {
    protected NodeList<ParseContext> items = new NodeList<ParseContext>();
    protected String text;
    protected int start;
    protected int end;

    protected SqlClause() {
    }

    protected SqlClause(SqlTokenizer tokenizer) {
        // start is the position of the clause's first token; the token is only peeked, not
        // consumed.
        this.start = tokenizer.peek().position;
    }

    public NodeList<ParseContext> getItems() {
        return items;
    }

    @Override
    public abstract Object clone();
}
