package NordaLin;

import java.util.List;

/**
 * Answers with a result that has neither columns nor rows.
 */
public class EmptyResultHandler implements ResultHandler {
    public EmptyResultHandler(QueryContext context, ConnectionSettings settings) {
        // the answer needs neither the context nor the settings
    }

    @Override
    public ResultSet handle(RequestMessage request) {
        // Id 0 and two empty, immutable lists: no column definitions and no rows.
        return ResultSet.rows(0, List.of(), List.of());
    }
}
