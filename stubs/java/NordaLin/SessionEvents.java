package NordaLin;

// Stand-in for the bundled SSH client component's event interface, raised by SecureSession.

/**
 * Events that a SecureSession raises.
 */
public interface SessionEvents {
    void onLog(int event, String message);

    void onError(int id, String message);

    void onStatus(int id, String message);

    void onPrompt(String message, boolean[] cancel);

    void onConnected(String address, String localId, String localName, String sshId, String compression, boolean known);

    void onAuthRequest(byte[] authMethods, String method, String message, String instruction, boolean[] echo);

    void onMessage(String message);

    void onData(int id, long bytes, int status, byte[] payload);
}
