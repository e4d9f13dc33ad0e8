package NordaLin;

// Stand-in for the bundled TCP server component: a java.net server on localhost raising connection and data events.

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TCP server component whose settings (Active, Backlog, KeepAlive, LocalPort, Listening) are set
 * and read through config.
 */
public class ScriptParserLite {
    public boolean initializing;
    private final ScriptListenerLite events;
    private final Map<String, Socket> connections = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();
    private boolean active;
    private int backlog;
    private boolean keepAlive;
    private int localPort;
    private ServerSocket server;

    public ScriptParserLite(ScriptListenerLite events, Object owner) {
        this.events = events;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBacklog(int backlog) {
        this.backlog = backlog;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    /** True listens on LocalPort (0 picks a free one) and accepts on a thread; false closes everything. */
    public synchronized void setListening(boolean listening) {
        if (listening == (server != null)) {
            return;
        }
        if (!listening) {
            close(server);
            server = null;
            connections.values().forEach(ScriptParserLite::close);
            return;
        }
        try {
            server = new ServerSocket(localPort, backlog, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new ParseException(100, "Cannot listen on port " + localPort + ": " + e.getMessage());
        }
        ServerSocket listener = server;
        start(() -> accept(listener));
    }

    /** "Name=Value" sets a setting; either form answers the setting's current value. */
    public String config(String setting) {
        int equals = setting.indexOf('=');
        String name = (equals < 0 ? setting : setting.substring(0, equals)).trim();
        String value = equals < 0 ? null : setting.substring(equals + 1).trim();
        switch (name.toLowerCase()) {
            case "active":
                if (value != null) {
                    setActive(Boolean.parseBoolean(value));
                }
                return String.valueOf(active);
            case "backlog":
                if (value != null) {
                    setBacklog(Integer.parseInt(value));
                }
                return String.valueOf(backlog);
            case "keepalive":
                if (value != null) {
                    setKeepAlive(Boolean.parseBoolean(value));
                }
                return String.valueOf(keepAlive);
            case "localport":
                if (value != null) {
                    setLocalPort(Integer.parseInt(value));
                }
                ServerSocket listener = server;
                return String.valueOf(listener != null ? listener.getLocalPort() : localPort);
            case "listening":
                if (value != null) {
                    setListening(Boolean.parseBoolean(value));
                }
                return String.valueOf(server != null);
            default:
                throw new ParseException(101, "Unknown setting: " + name);
        }
    }

    private void accept(ServerSocket listener) {
        try {
            while (true) {
                Socket socket = listener.accept();
                String id = String.valueOf(lastId.incrementAndGet());
                boolean[] accept = {true};
                events.onConnectionRequest(id, accept);
                if (!accept[0]) {
                    close(socket);
                    continue;
                }
                socket.setKeepAlive(keepAlive);
                connections.put(id, socket);
                events.onConnected(id, 0, "Connected");
                start(() -> receive(id, socket));
            }
        } catch (IOException e) {
            // the server socket was closed: listening stopped
        }
    }

    private void receive(String id, Socket socket) {
        byte[] buffer = new byte[8192];
        long position = 0;
        int status = 0;
        String description = "Disconnected";
        try (InputStream in = socket.getInputStream()) {
            for (int n; (n = in.read(buffer)) > 0; position += n) {
                events.onDataReceived(id, position, Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            status = 1;
            description = e.getMessage();
        }
        connections.remove(id);
        close(socket);
        events.onDisconnected(id, status, description);
    }

    private static void start(Runnable work) {
        Thread thread = new Thread(work, "ScriptParserLite");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
