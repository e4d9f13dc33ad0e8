package NordaLin;

/**
 * Keeps the payload as a statement text and answers with the new statement id.
 */
public class PreparedHandler implements ResultHandler {
    private final ConnectionSettings settings;
    private final SharedState store;

    public PreparedHandler(QueryContext context, ConnectionSettings settings, SharedState store) {
        this.settings = settings;
        this.store = store;
    }

    @Override
    public ResultSet handle(RequestMessage request) {
        // The payload is decoded in the connection's charset, and the id store.add returns is what
        // the result carries.
        return ResultSet.ok(0, store.add(request.getText(0, settings.getCharset())), null);
    }
}
