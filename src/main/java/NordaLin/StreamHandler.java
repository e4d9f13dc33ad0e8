package NordaLin;

/**
 * Appends the data after a statement id to that statement's text; answers with the bytes taken.
 */
public class StreamHandler implements ResultHandler {
    private final ConnectionSettings settings;
    private final SharedState store;

    public StreamHandler(QueryContext context, ConnectionSettings settings, SharedState store) {
        this.settings = settings;
        this.store = store;
    }

    @Override
    public ResultSet handle(RequestMessage request) {
        // The payload is a 4-byte statement id followed by the data.
        int id = new BinaryReader(request.getPayload()).readInt();
        // The id must already map to statement text; otherwise the answer is an unknown-statement
        // result.
        if (!(store.get(id) instanceof String)) {
            return ResultSet.unknownStatement(id, "stream");
        }
        String data = request.getText(4, settings.getCharset());
        store.put(id, store.get(id) + data);
        // The count excludes the 4 id bytes.
        return ResultSet.ok(request.getPayload().length - 4, id, null);
    }
}
