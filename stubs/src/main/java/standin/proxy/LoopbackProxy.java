// Stand-in for the network behind the app's debug proxy setting: keeps every proxied call on this machine.
package standin.proxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * An HTTP proxy on 127.0.0.1: a call to a loopback server goes on to it, a call to any other host is
 * answered by the given server (by its path), so nothing leaves the machine.
 */
public class LoopbackProxy {

    private final String fallbackBase;
    private final HttpServer server;

    /**
     * fallbackBase: the server, ending in "/", that answers the calls to named hosts.
     */
    public LoopbackProxy(String fallbackBase) throws IOException {
        this.fallbackBase = fallbackBase;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::forward);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void forward(HttpExchange ex) throws IOException {
        URI target = ex.getRequestURI();
        String host = target.getHost();
        String url = host != null && (host.equals("127.0.0.1") || host.equals("localhost")) ? target.toString()
                : fallbackBase + target.getRawPath().substring(1) + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(ex.getRequestMethod());
        for (Map.Entry<String, List<String>> header : ex.getRequestHeaders().entrySet()) {
            if (!header.getKey().equalsIgnoreCase("Host") && !header.getKey().equalsIgnoreCase("Content-length")) {
                connection.setRequestProperty(header.getKey(), header.getValue().get(0));
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        int status = connection.getResponseCode();
        byte[] answer = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getKey().equalsIgnoreCase("Transfer-Encoding")
                    && !header.getKey().equalsIgnoreCase("Content-length")) {
                ex.getResponseHeaders().put(header.getKey(), header.getValue());
            }
        }
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = ex.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
