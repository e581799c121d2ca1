// Stand-in for the network path to the fixed HTTPS upload hosts: an HTTP proxy on 127.0.0.1 whose CONNECT tunnels all lead to one local server.
package standin.media;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TunnelProxy {
    private final int targetPort;
    private ServerSocket serverSocket;

    public TunnelProxy(int targetPort) {
        this.targetPort = targetPort;
    }

    public synchronized TunnelProxy start() throws IOException {
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        tunnel(serverSocket.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "tunnel-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        serverSocket.close();
    }

    /**
     * Reads the CONNECT request line and its headers, answers it, then pipes both ways to the
     * target.
     */
    private void tunnel(final Socket client) throws IOException {
        InputStream in = client.getInputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                client.close();
                return;
            }
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        final Socket target = new Socket(InetAddress.getByName("127.0.0.1"), targetPort);
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
        pipe(client, target);
        pipe(target, client);
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        out.flush();
                    }
                } catch (IOException ignored) {
                } finally {
                    try {
                        from.close();
                        to.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "tunnel-pipe");
        thread.setDaemon(true);
        thread.start();
    }
}
