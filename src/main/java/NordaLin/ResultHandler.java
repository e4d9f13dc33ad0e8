package NordaLin;

/**
 * Answers one client request with a result.
 */
public interface ResultHandler {
    ResultSet handle(RequestMessage request) throws Exception;
}
