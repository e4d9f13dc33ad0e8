/*
 * Callbacks for FTP client events: connection status, directory entries, transfer progress, trace
 * lines, errors and security. Each method returns void, so the boolean[] accept array is how a
 * receiver hands its decision on a server certificate back.
 */
package NordaLin;

/**
 * Receives the FTP client events that a RecordingHandler forwards.
 */
public interface ScriptEventSink {
    void onConnectionStatus(String event, int statusCode, String description);

    void onDirectoryEntry(String entry, String fileName, boolean isDirectory, long fileSize, String fileTime);

    void onStartTransfer(int direction);

    void onProtocolTrace(int direction, String message);

    void onError(int errorCode, String description);

    void onServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

    void onSecurityStatus(String message);

    void onEndTransfer(int direction);

    void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] data);
}
