package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.jupiter.api.Test;

class SshAdapterTest {
    @Test
    void commandRunsOnServerAndOutputComesBack() throws Exception {
        SshServer server = SshServer.setUpDefaultServer();
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((user, password, session) -> "bob".equals(user) && "pw".equals(password));
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.start();
        try {
            List<String> events = new ArrayList<>();
            SessionListener listener = (SessionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{SessionListener.class}, (p, m, a) -> {
                        Object last = a[a.length - 1];
                        events.add(m.getName() + " " + a[0] + " " + (last instanceof byte[] ? new String((byte[]) last) : a[1]));
                        return null;
                    });
            EncryptionSessionAdapter adapter = new EncryptionSessionAdapter(listener);
            for (String s : new String[]{"Host=127.0.0.1", "Port=" + server.getPort(), "User=bob", "Password=pw"}) {
                adapter.query(s);
            }
            assertEquals("bob", adapter.query("User"));
            assertEquals("3DES", adapter.query("Cipher"));
            adapter.execute(7, "", "echo", "hello");
            assertTrue(events.get(0).startsWith("onConnected 127.0.0.1:"), events.toString());
            assertEquals(List.of("onData 7 hello\n", "onStatus 0 echo hello"), events.subList(1, 3));

            adapter.query("Password=bad");
            RuntimeScriptException e = assertThrows(RuntimeScriptException.class, () -> adapter.execute("echo x"));
            assertEquals(2, ((ParseException) e.getCause()).getCode());
            assertTrue(events.get(3).startsWith("onError 2"), events.toString());
        } finally {
            server.stop(true);
        }
    }
}
