/*
 * Callbacks for TCP server events, keyed by the connection id string, except onSecurityStatus,
 * which has none. Each method returns void, so the boolean[] accept arrays are how a receiver
 * answers connection, authorization and client certificate requests.
 */
package NordaLin;

/**
 * Receives the TCP server events that a ScriptCallbackAdapter forwards.
 */
public interface ScriptEventSinkLite {
    void onStateChanged(String connectionId, boolean state);

    void onConnectionRequest(String connectionId, boolean[] accept);

    void onConnected(String connectionId, int statusCode, String description);

    void onAuthorizeRequest(String connectionId, int code, boolean[] accept);

    void onDisconnected(String connectionId, int statusCode, String description);

    void onReadyToSend(String connectionId);

    void onError(String connectionId, int errorCode, String description);

    void onLog(String connectionId, int level, String message, String logType);

    void onClientCertificate(String connectionId, byte[] certificate, String subject, String issuer, String status, boolean[] accept);

    /**
     * The request's codes, names, values and extras come as separate arrays.
     */
    void onRequestReceived(String connectionId, String method, String path, int[] codes, String[] names, String[] values, String[] extras);

    void onStatus(String connectionId, String message);

    void onSecurityStatus(String message);

    /**
     * The position is passed as a long together with the received bytes.
     */
    void onDataReceived(String connectionId, long position, byte[] data);
}
