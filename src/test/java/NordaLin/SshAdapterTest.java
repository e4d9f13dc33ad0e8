/*
 * Tests EncryptionSessionAdapter against an in-process Apache SSHD server. Each test starts the
 * server on a free port, accepts one user and password, and runs commands as local processes. The
 * adapter is configured through "Name=value" query strings, and every SessionListener callback is
 * recorded as one line of text in events. One test checks that command output and exit status
 * reach the listener; the other checks that a refused login and an unknown setting come out as
 * RuntimeScriptException.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SshAdapterTest {
    /**
     * JUnit 5 makes a new test instance for each test method by default, so each test gets its own
     * server and its own event list.
     */
    SshServer server = SshServer.setUpDefaultServer();
    List<String> events = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the OS choose a free port; the adapter helper reads the real one back with
        // getPort after start.
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only bob with pw logs in, so adapter("bad") is refused at login.
        server.setPasswordAuthenticator((user, password, session) -> "bob".equals(user) && "pw".equals(password));
        // Commands run as local processes, so "echo hello" really prints "hello\n".
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.start();
    }

    @AfterEach
    void stop() throws Exception {
        server.stop(true);
    }

    EncryptionSessionAdapter adapter(String password) {
        // The proxy implements every listener method by recording its name, its first argument,
        // and then either its last argument decoded as text (when that is a byte array) or its
        // second argument; onData with 7 and bytes "hello\n" becomes "onData 7 hello\n".
        SessionListener listener = (SessionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionListener.class}, (p, m, a) -> {
                    Object last = a[a.length - 1];
                    events.add(m.getName() + " " + a[0] + " " + (last instanceof byte[] ? new String((byte[]) last) : a[1]));
                    return null;
                });
        EncryptionSessionAdapter adapter = new EncryptionSessionAdapter(listener);
        // Settings are applied in this order; the port is the one the server actually bound.
        for (String s : new String[]{"Host=127.0.0.1", "Port=" + server.getPort(), "User=bob", "Password=" + password}) {
            adapter.query(s);
        }
        return adapter;
    }

    @Test
    void commandRunsOnServerAndOutputComesBack() {
        EncryptionSessionAdapter adapter = adapter("pw");
        // A bare name with no "=" reads the setting back.
        assertEquals("bob", adapter.query("User"));
        // Cipher was never set, so this checks the adapter's default.
        assertEquals("3DES", adapter.query("Cipher"));
        // The 7 comes back as the first argument of onData, and the command words are joined with
        // a space in onStatus.
        adapter.execute(7, "", "echo", "hello");
        assertTrue(events.get(0).startsWith("onConnected 127.0.0.1:"), events.toString());
        // Output arrives before the exit status 0, right after the connect event.
        assertEquals(List.of("onData 7 hello\n", "onStatus 0 echo hello"), events.subList(1, 3));
    }

    @Test
    void refusedLoginIsUnchecked() {
        // The login failure is unchecked and wraps a ParseException whose code is 2.
        RuntimeScriptException e = assertThrows(RuntimeScriptException.class, () -> adapter("bad").execute("echo x"));
        assertEquals(2, ((ParseException) e.getCause()).getCode());
        // The first nine characters are compared, so only the method name and the code 2 are
        // checked.
        assertEquals("onError 2", events.get(0).substring(0, 9));
        assertThrows(RuntimeScriptException.class, () -> adapter("pw").query("NoSuchSetting"));
    }
}
