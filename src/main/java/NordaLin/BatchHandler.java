/*
 * Reads the payload as a sequence of 4-byte ids and looks each one up in the shared store. Each id
 * becomes an (id, statement) row. The first id that does not map to a String ends the whole
 * request with an unknown-statement result.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a list of statement ids with one row (id, text) for each kept statement.
 */
public class BatchHandler implements ResultHandler {
    private final SharedState store;

    public BatchHandler(QueryContext context, ConnectionSettings settings, SharedState store) {
        this.store = store;
    }

    @Override
    public ResultSet handle(RequestMessage request) {
        BinaryReader reader = new BinaryReader(request.getPayload());
        List<Object[]> rows = new ArrayList<>();
        // The payload length divided by four sets the count, so leftover bytes are ignored; for
        // example, 10 bytes give 2 ids.
        for (int i = 0; i < request.getPayload().length / 4; i++) {
            int id = reader.readInt();
            if (!(store.get(id) instanceof String)) {
                return ResultSet.unknownStatement(id, "batch");
            }
            rows.add(new Object[] {id, store.get(id)});
        }
        return ResultSet.rows(0, List.of("id", "statement"), rows);
    }
}
