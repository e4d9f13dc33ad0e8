package NordaLin;

// Stand-in for the bundled FTP client component: settings by name, commands handed to commons-net's FTPClient.

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTPClient;

/**
 * FTP client component. config("Name=Value") sets a setting and config("Name") reads it (RemoteHost,
 * RemotePort, User, Password, PassiveMode, Timeout in seconds, RemotePath, ...). submit connects and
 * logs in when not connected yet and sends the command; onProtocolTrace gets every line, direction 1
 * sent and 2 received. A failure reply raises onError and fails with ParseException (code: the reply
 * code, or 100 for an I/O failure).
 */
public class ScriptParser {
    public boolean initializing;
    private final ScriptListener events;
    private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private FTPClient client;

    public ScriptParser(ScriptListener events, Object owner) {
        this.events = events;
        settings.put("RemotePort", "21");
    }

    public void setActive(boolean active) {
        settings.put("Active", String.valueOf(active));
    }

    public void setLocalFile(String localFile) {
        settings.put("LocalFile", localFile);
    }

    public void setUser(String user) {
        settings.put("User", user);
    }

    public void setOverwrite(boolean overwrite) {
        settings.put("Overwrite", String.valueOf(overwrite));
    }

    public void setPassiveMode(boolean passiveMode) {
        settings.put("PassiveMode", String.valueOf(passiveMode));
    }

    public void setPassword(String password) {
        settings.put("Password", password);
    }

    public void setRemoteHost(String remoteHost) {
        settings.put("RemoteHost", remoteHost);
    }

    public void setRemoteFile(String remoteFile) {
        settings.put("RemoteFile", remoteFile);
    }

    public void setStartByte(int startByte) {
        settings.put("StartByte", String.valueOf(startByte));
    }

    public void setTransferMode(int transferMode) {
        settings.put("TransferMode", String.valueOf(transferMode));
    }

    public void setTimeout(int timeout) {
        settings.put("Timeout", String.valueOf(timeout));
    }

    public void setRemotePath(String remotePath) {
        settings.put("RemotePath", remotePath);
    }

    public String config(String text) {
        int eq = text.indexOf('=');
        if (eq >= 0) {
            settings.put(text.substring(0, eq).trim(), text.substring(eq + 1));
            return "";
        }
        String value = settings.get(text.trim());
        if (value == null) {
            throw new ParseException(101, "Unknown setting: " + text);
        }
        return value;
    }

    public void submit(TextCommand command) {
        try {
            if (client == null) {
                connect();
            }
            String text = command.getText();
            int space = text.indexOf(' ');
            check(space < 0 ? client.sendCommand(text) : client.sendCommand(text.substring(0, space), text.substring(space + 1)));
        } catch (IOException e) {
            events.onError(100, e.getMessage());
            throw new ParseException(100, e.getMessage());
        }
    }

    private void connect() throws IOException {
        client = new FTPClient();
        client.addProtocolCommandListener(new ProtocolCommandListener() {
            @Override
            public void protocolCommandSent(ProtocolCommandEvent event) {
                trace(1, event.getMessage());
            }

            @Override
            public void protocolReplyReceived(ProtocolCommandEvent event) {
                trace(2, event.getMessage());
            }
        });
        int timeout = Integer.parseInt(settings.get("Timeout")) * 1000;
        client.setConnectTimeout(timeout);
        client.setDefaultTimeout(timeout);
        try {
            client.connect(settings.get("RemoteHost"), Integer.parseInt(settings.get("RemotePort")));
            events.onConnectionStatus("Connected", client.getReplyCode(), client.getReplyString().trim());
            check(client.getReplyCode());
            client.login(settings.get("User"), settings.get("Password"));
            check(client.getReplyCode());
            if (Boolean.parseBoolean(settings.get("PassiveMode"))) {
                client.enterLocalPassiveMode();
            }
            if (!settings.get("RemotePath").isEmpty()) {
                check(client.cwd(settings.get("RemotePath")));
            }
        } catch (IOException | RuntimeException e) {
            if (client.isConnected()) {
                client.disconnect();
                events.onConnectionStatus("Disconnected", 0, e.getMessage());
            }
            client = null;
            throw e;
        }
    }

    private void trace(int direction, String message) {
        for (String line : message.split("\r?\n")) {
            events.onProtocolTrace(direction, line);
        }
    }

    private void check(int code) {
        if (code >= 400) {
            String reply = client.getReplyString().trim();
            events.onError(code, reply);
            throw new ParseException(code, reply);
        }
    }
}
