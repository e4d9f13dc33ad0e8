package NordaLin;

/**
 * Answers OK with the affected-row count the payload gives, little-endian.
 */
public class RowCountResultHandler implements ResultHandler {
    public RowCountResultHandler(QueryContext context, ConnectionSettings settings) {
        // the answer needs neither the context nor the settings
    }

    @Override
    public ResultSet handle(RequestMessage request) {
        byte[] payload = request.getPayload();
        return ResultSet.ok(new BinaryReader(payload).readLittleEndian(Math.min(8, payload.length)), 0, null);
    }
}
