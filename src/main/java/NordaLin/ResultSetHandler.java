package NordaLin;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a statement id with a result of the statement's text, kept under a new id for cursors.
 */
public class ResultSetHandler implements ResultHandler {
    private final SharedState store;

    public ResultSetHandler(QueryContext context, ConnectionSettings settings, SharedState store) {
        this.store = store;
    }

    @Override
    public ResultSet handle(RequestMessage request) {
        int id = new BinaryReader(request.getPayload()).readInt();
        if (!(store.get(id) instanceof String)) {
            return ResultSet.unknownStatement(id, "result");
        }
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[] {store.get(id)});
        int resultId = store.add(rows);
        return ResultSet.rows(resultId, List.of("statement"), new ArrayList<>(rows));
    }
}
