/*
 * The accept loop that the stand-in device's plain TCP sides share (its scanner and its wireless
 * set-up service): listens on 127.0.0.1 only and serves one client at a time.
 */
package standin.printer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

abstract class SocketStandIn {
    protected final Properties config;
    private ServerSocket server;

    SocketStandIn(Properties config) {
        this.config = config;
    }

    public void start(int port) throws IOException {
        server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException ignored) {
                    // next client
                }
            }
        }, getClass().getSimpleName());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    protected abstract void serve(Socket socket) throws IOException;
}
