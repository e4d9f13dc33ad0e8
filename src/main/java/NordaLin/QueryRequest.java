package NordaLin;

/** A statement handed to a query rewriter, with the connection it runs on. */
public class QueryRequest {
    private final ConnectionContext connection;
    private final Statement statement;

    /**
     * The statement is kept apart from the connection, which can hold a statement of its own.
     */
    public QueryRequest(ConnectionContext connection, Statement statement) {
        this.connection = connection;
        this.statement = statement;
    }

    public ConnectionContext getConnection() {
        return connection;
    }

    public Statement getStatement() {
        return statement;
    }
}
