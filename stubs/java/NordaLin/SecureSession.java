package NordaLin;

// Stand-in for the bundled SSH client component: settings by name, commands run through Apache MINA sshd-core's client.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;
import java.util.TreeMap;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ChannelExec;
import org.apache.sshd.client.channel.ClientChannelEvent;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.kex.KexProposalOption;

/**
 * SSH client component. evaluate("Name=Value") sets a setting and evaluate("Name") reads it (Host,
 * Port, User, Password, Timeout in seconds, ...). execute connects, logs in with the password and runs
 * the command, raising onConnected, onData (the command's id, byte count, 0 for output or 1 for error
 * output, the bytes) and onStatus (the exit status, the command line). A failed connection (code 1)
 * or a refused login (code 2) raises onError and fails with ParseException.
 */
public class SecureSession {
    public boolean configuring;
    private final SessionEvents events;
    private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public SecureSession(SessionEvents events, Object owner) {
        this.events = events;
    }

    public void setAccount(String account) {
        settings.put("Account", account);
    }

    public void setAgentForwarding(boolean agentForwarding) {
        settings.put("AgentForwarding", String.valueOf(agentForwarding));
    }

    public void setBindAddress(String bindAddress) {
        settings.put("BindAddress", bindAddress);
    }

    public void setCertStore(String certStore) {
        settings.put("CertStore", certStore);
    }

    public void setCertStorePassword(String certStorePassword) {
        settings.put("CertStorePassword", certStorePassword);
    }

    public void setCertStoreType(String certStoreType) {
        settings.put("CertStoreType", certStoreType);
    }

    public void setCertSubject(String certSubject) {
        settings.put("CertSubject", certSubject);
    }

    public void setCipher(String cipher) {
        settings.put("Cipher", cipher);
    }

    public void setCommand(String command) {
        settings.put("Command", command);
    }

    public void setCompress(boolean compress) {
        settings.put("Compress", String.valueOf(compress));
    }

    public void setCompressionAlgorithms(String compressionAlgorithms) {
        settings.put("CompressionAlgorithms", compressionAlgorithms);
    }

    public void setConfig(String config) {
        settings.put("Config", config);
    }

    public void setDomain(String domain) {
        settings.put("Domain", domain);
    }

    public void setEncoding(String encoding) {
        settings.put("Encoding", encoding);
    }

    public void setFirewallHost(String firewallHost) {
        settings.put("FirewallHost", firewallHost);
    }

    public void setFirewallPassword(String firewallPassword) {
        settings.put("FirewallPassword", firewallPassword);
    }

    public void setFirewallPort(int firewallPort) {
        settings.put("FirewallPort", String.valueOf(firewallPort));
    }

    public void setFirewallUser(String firewallUser) {
        settings.put("FirewallUser", firewallUser);
    }

    public void setHashAlgorithm(String hashAlgorithm) {
        settings.put("HashAlgorithm", hashAlgorithm);
    }

    public void setHost(String host) {
        settings.put("Host", host);
    }

    public void setHostKeyFingerprint(String hostKeyFingerprint) {
        settings.put("HostKeyFingerprint", hostKeyFingerprint);
    }

    public void setKeepAlive(boolean keepAlive) {
        settings.put("KeepAlive", String.valueOf(keepAlive));
    }

    public void setKexAlgorithms(String kexAlgorithms) {
        settings.put("KexAlgorithms", kexAlgorithms);
    }

    public void setKeyFile(String keyFile) {
        settings.put("KeyFile", keyFile);
    }

    public void setKeyPassword(String keyPassword) {
        settings.put("KeyPassword", keyPassword);
    }

    public void setKeyType(String keyType) {
        settings.put("KeyType", keyType);
    }

    public void setLocalAddress(String localAddress) {
        settings.put("LocalAddress", localAddress);
    }

    public void setLocalHost(String localHost) {
        settings.put("LocalHost", localHost);
    }

    public void setLogFile(String logFile) {
        settings.put("LogFile", logFile);
    }

    public void setLogMode(String logMode) {
        settings.put("LogMode", logMode);
    }

    public void setMacAlgorithms(String macAlgorithms) {
        settings.put("MacAlgorithms", macAlgorithms);
    }

    public void setPassword(String password) {
        settings.put("Password", password);
    }

    public void setPort(int port) {
        settings.put("Port", String.valueOf(port));
    }

    public void setProxyHost(String proxyHost) {
        settings.put("ProxyHost", proxyHost);
    }

    public void setProxyPassword(String proxyPassword) {
        settings.put("ProxyPassword", proxyPassword);
    }

    public void setProxyUser(String proxyUser) {
        settings.put("ProxyUser", proxyUser);
    }

    public void setRemoteAddress(String remoteAddress) {
        settings.put("RemoteAddress", remoteAddress);
    }

    public void setSecure(boolean secure) {
        settings.put("Secure", String.valueOf(secure));
    }

    public void setServerKey(String serverKey) {
        settings.put("ServerKey", serverKey);
    }

    public void setShell(String shell) {
        settings.put("Shell", shell);
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        settings.put("TcpNoDelay", String.valueOf(tcpNoDelay));
    }

    public void setTerminalType(String terminalType) {
        settings.put("TerminalType", terminalType);
    }

    public void setTimeout(int timeout) {
        settings.put("Timeout", String.valueOf(timeout));
    }

    public void setUseAgent(boolean useAgent) {
        settings.put("UseAgent", String.valueOf(useAgent));
    }

    public void setUser(String user) {
        settings.put("User", user);
    }

    public String evaluate(String text) {
        int eq = text.indexOf('=');
        if (eq >= 0) {
            settings.put(text.substring(0, eq).trim(), text.substring(eq + 1));
            return "";
        }
        String value = settings.get(text.trim());
        if (value == null) {
            throw new ParseException(3, "Unknown setting: " + text);
        }
        return value;
    }

    public void execute(TextCommand command) {
        long timeout = Long.parseLong(settings.get("Timeout")) * 1000;
        String host = settings.get("Host");
        int port = Integer.parseInt(settings.get("Port"));
        SshClient client = SshClient.setUpDefaultClient();
        client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
        client.start();
        int code = 1;
        try (ClientSession session = client.connect(settings.get("User"), host, port == 0 ? 22 : port).verify(timeout).getSession()) {
            code = 2;
            session.addPasswordIdentity(settings.get("Password"));
            session.auth().verify(timeout);
            events.onConnected(host + ":" + port, session.getClientVersion(), settings.get("User"),
                    session.getServerVersion(), session.getNegotiatedKexParameter(KexProposalOption.C2SCOMP), false);
            code = 1;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            try (ChannelExec channel = session.createExecChannel(command.getText())) {
                channel.setOut(out);
                channel.setErr(err);
                channel.open().verify(timeout);
                channel.waitFor(EnumSet.of(ClientChannelEvent.CLOSED), timeout);
                events.onData(command.getId(), out.size(), 0, out.toByteArray());
                if (err.size() > 0) {
                    events.onData(command.getId(), err.size(), 1, err.toByteArray());
                }
                Integer status = channel.getExitStatus();
                events.onStatus(status == null ? -1 : status, command.getText());
            }
        } catch (IOException e) {
            events.onError(code, e.getMessage());
            throw new ParseException(code, e.getMessage());
        } finally {
            client.stop();
        }
    }
}
