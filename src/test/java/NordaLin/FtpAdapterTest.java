/*
 * Starts an embedded Apache FtpServer with a single user before each test and drives
 * RecordingHandler against it over loopback. The handler's event sink is a dynamic proxy that
 * appends protocol traces and errors to two lists, which the assertions then inspect. handler()
 * configures connection settings through getValue, using "Name=value" strings.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FtpAdapterTest {
    FtpServer server;
    String port;
    List<String> trace = new ArrayList<>();
    List<String> errors = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Port 0 lets the system pick a free port. The real port can only be read back from the
        // listener after server.start().
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("bob");
        user.setPassword("pw");
        // WritePermission is needed so that MKD in the first test succeeds.
        user.setAuthorities(List.of(new WritePermission()));
        // A fresh temporary home directory per test keeps directories created in one test out of
        // the next.
        user.setHomeDirectory(Files.createTempDirectory("ftp").toString());
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        port = String.valueOf(factory.getListener("default").getPort());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    RecordingHandler handler(String password) {
        ScriptEventSink sink = (ScriptEventSink) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ScriptEventSink.class}, (p, m, a) -> {
                    if (m.getName().equals("onProtocolTrace")) {
                        trace.add(a[0] + " " + a[1]);
                    } else if (m.getName().equals("onError")) {
                        errors.add(a[0] + " " + a[1]);
                    }
                    return null;
                });
        RecordingHandler handler = new RecordingHandler(sink);
        // A "Name=value" argument stores a setting, while a bare name reads one back, as
        // getValue("RemotePort") shows.
        for (String s : new String[]{"RemoteHost=127.0.0.1", "RemotePort=" + port, "User=bob", "Password=" + password}) {
            handler.getValue(s);
        }
        return handler;
    }

    @Test
    void commandsReachServerAndRepliesComeBack() {
        RecordingHandler handler = handler("pw");
        assertEquals(port, handler.getValue("RemotePort"));
        assertEquals("true", handler.getValue("PassiveMode"));
        handler.sendText("MKD dir");
        handler.sendRecord(1, "CWD", "dir", "");
        handler.sendText("PWD");
        // The trace holds "1 USER bob", which shows the handler logs in with the configured user
        // before sending the scripted commands.
        assertTrue(trace.contains("1 USER bob"), trace.toString());
        assertTrue(trace.contains("1 CWD dir"), trace.toString());
        // The last trace line is the PWD reply 257 with "/dir", which proves that the earlier CWD
        // took effect on the server.
        assertTrue(trace.get(trace.size() - 1).startsWith("2 257 \"/dir\""), trace.toString());
    }

    @Test
    void failuresAreUnchecked() {
        RecordingHandler handler = handler("pw");
        // A 550 reply surfaces as an unchecked RuntimeScriptException that wraps a ParseException
        // carrying the reply code. The same reply is also reported to onError.
        RuntimeScriptException e = assertThrows(RuntimeScriptException.class, () -> handler.sendText("CWD nowhere"));
        assertEquals(550, ((ParseException) e.getCause()).getCode());
        assertTrue(errors.get(0).startsWith("550"), errors.toString());
        // An unknown setting name is refused with the same unchecked exception type.
        assertThrows(RuntimeScriptException.class, () -> handler.getValue("NoSuchSetting"));
    }
}
