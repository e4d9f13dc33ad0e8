package NordaLin;

/**
 * Answers OK, with the request's payload as the OK's info text.
 */
public class OkResultHandler implements ResultHandler {
    private final ConnectionSettings settings;

    public OkResultHandler(QueryContext context, ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public ResultSet handle(RequestMessage request) {
        // The request's text, decoded in the connection's charset, becomes the OK's info.
        return ResultSet.ok(0, 0, request.getText(0, settings.getCharset()));
    }
}
