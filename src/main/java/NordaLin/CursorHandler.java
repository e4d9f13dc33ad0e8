/*
 * Serves a fetch against a row list kept in the shared store under a result id. It reads the id
 * and a count from the payload and answers with up to count rows, removing them from the stored
 * list so the next fetch goes on after them.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the next rows (a result id, then a count) of a kept result, moving past them.
 */
public class CursorHandler implements ResultHandler {
    private final SharedState store;

    public CursorHandler(QueryContext context, ConnectionSettings settings, SharedState store) {
        this.store = store;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResultSet handle(RequestMessage request) {
        BinaryReader reader = new BinaryReader(request.getPayload());
        int id = reader.readInt();
        int count = reader.readInt();
        // An id with nothing stored, or with a value that is not a list, gets an unknown-statement
        // answer.
        if (!(store.get(id) instanceof List)) {
            return ResultSet.unknownStatement(id, "fetch");
        }
        List<Object[]> rows = (List<Object[]>) store.get(id);
        // The rows are copied before the clear, since a subList view would empty along with it;
        // e.g. with 5 kept rows and a count of 3, rows 0 to 2 are returned and 2 stay.
        List<Object[]> fetched = new ArrayList<>(rows.subList(0, Math.min(count, rows.size())));
        rows.subList(0, fetched.size()).clear();
        return ResultSet.rows(id, null, fetched);
    }
}
