package NordaLin;

/**
 * Answers with MySQL's unknown-command error (1047) for the request's command.
 */
public class ErrorResultHandler implements ResultHandler {
    public ErrorResultHandler(QueryContext context, ConnectionSettings settings) {
        // the answer needs neither the context nor the settings
    }

    @Override
    public ResultSet handle(RequestMessage request) {
        // Every request gets this error, whatever its payload.
        return ResultSet.error(1047, "Unknown command " + request.getCommandType());
    }
}
