package NordaLin;

/**
 * Answers every command without a handler of its own with an OK naming the command.
 */
public class DefaultResultHandler implements ResultHandler {
    public DefaultResultHandler(QueryContext context, ConnectionSettings settings) {
        // the answer needs neither the context nor the settings
    }

    @Override
    public ResultSet handle(RequestMessage request) {
        // Every command gets the same zeros; only the message text differs.
        return ResultSet.ok(0, 0, "Command " + request.getCommandType());
    }
}
