package cc.vv.btong;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.net.ServerSocket;

import cc.vv.stubserver.StubServer;

/**
 * Picks the backend stand-in's address for this test JVM before any test (and so before the app
 * reads its base URL): a free port, or system property btong.server.port, unless btong.api.base is
 * given. Registered with surefire as a listener, so parallel forks and runs never share a server.
 */
public class FreePortListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws IOException {
        if (System.getProperty("btong.api.base") == null) {
            int port = Integer.getInteger(StubServer.PORT_PROPERTY, 0);
            if (port == 0) {
                try (ServerSocket socket = new ServerSocket(0)) {
                    port = socket.getLocalPort();
                }
            }
            System.setProperty("btong.api.base", "http://127.0.0.1:" + port + "/");
        }
    }
}
