/*
 * Parses a FROM keyword and its comma-separated table references into items; clone gives a shallow
 * copy.
 */
package NordaLin;

final class FromClause extends SqlClause {
  private Statement statement;

  public FromClause() {
  }

  /** The clause of a parsed statement, whose conditions a rewriter reads. */
  public FromClause(Statement statement) {
    this.statement = statement;
  }

  public Statement getStatement() {
    return statement;
  }

  public FromClause(SqlTokenizer tokenizer) throws Exception {
    super(tokenizer);

    tokenizer.expect("FROM");

    TableReferenceParser itemParser = new TableReferenceParser(tokenizer);

    // Each pass parses one reference; a following comma means another reference comes next, and
    // anything else ends the list.
    while (true) {
      itemParser.parse();

      items.add(itemParser.getResult());

      if (!tokenizer.peek().is(","))
        break;

      tokenizer.advance();
    }
  }

  @Override
  public Object clone() {
    // The replica shares the same items list and leaves statement unset.
    FromClause replica = new FromClause();

    replica.items = items;
    replica.text = text;
    replica.start = start;
    replica.end = end;

    return replica;
  }
}
