/*
 * Two checks. First, ScriptCallbackAdapter, whose settings are read with "Name" and set with
 * "Name=value" through getValue, listens on a local TCP port and reports a client's connection
 * request, connection, data and close to a ScriptEventSinkLite. Second, ProgressForwarder passes
 * only onData's count and total to its callback. The events go into a blocking queue, and the test
 * waits up to five seconds for each one.
 */
package NordaLin;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.Test;

class TcpProgressTest {
    @Test
    void serverEventsReachTheSink() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        ScriptEventSinkLite sink = (ScriptEventSinkLite) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ScriptEventSinkLite.class}, (p, m, a) -> {
                    // Each event is recorded as the method name, plus the last argument as text
                    // when it is a byte array; "hello" gives "onDataReceived hello".
                    events.add(m.getName() + (a[a.length - 1] instanceof byte[] b ? " " + new String(b) : ""));
                    return null;
                });
        ScriptCallbackAdapter adapter = new ScriptCallbackAdapter(sink);
        // These are the defaults before listening: no keep-alive, backlog 0, local port 0, not
        // listening.
        assertEquals("false 0 0 false", adapter.getValue("KeepAlive") + " " + adapter.getValue("Backlog") + " "
                + adapter.getValue("LocalPort") + " " + adapter.getValue("Listening"));
        assertThrows(RuntimeScriptException.class, () -> adapter.getValue("Nothing"));
        // Setting Listening returns the new value; after that, LocalPort reads the port that was
        // actually bound.
        assertEquals("true", adapter.getValue("Listening=true"));
        // Closing the socket at the end of the try block is what produces onDisconnected.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(adapter.getValue("LocalPort")))) {
            socket.getOutputStream().write("hello".getBytes());
        }
        for (String event : new String[]{"onConnectionRequest", "onConnected", "onDataReceived hello", "onDisconnected"}) {
            // If no event arrives within five seconds, poll returns null and the assertion fails.
            assertEquals(event, events.poll(5, SECONDS));
        }
        assertEquals("false", adapter.getValue("Listening=false"));
    }

    @Test
    void onlyDataProgressIsForwarded() {
        List<String> seen = new ArrayList<>();
        // The callback receives a count and a total, recorded as "count/total".
        ProgressForwarder forwarder = new ProgressForwarder((count, total) -> seen.add(count + "/" + total));
        forwarder.onStrings(new String[]{"a"}, new boolean[1]);
        forwarder.onCount(3);
        forwarder.onRows("rows", 1, 2, "next", new boolean[1]);
        forwarder.onFlags(1, new boolean[1]);
        // Only this call reaches the callback: with count 4 and total 10 it records "4/10".
        forwarder.onData(new byte[4], "cursor", 4, 10);
        assertEquals(List.of("4/10"), seen);
        // With a null callback, onData still completes without throwing.
        assertDoesNotThrow(() -> new ProgressForwarder(null).onData(new byte[1], "cursor", 1, 1));
    }
}
