// Stand-in for the network behind the app's debug proxy setting and the JVM's proxy setting: keeps every proxied call, plain or tunnelled (CONNECT), on this machine.
package standin.proxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * An HTTP proxy on 127.0.0.1: a call to a loopback server goes on to it, a call to any other host is
 * answered by the server routed for its host (routeHost()) or else for its path (the given one unless
 * route() names another), so nothing leaves the machine; the server is told the host in
 * X-Forwarded-Host. A CONNECT tunnel leads to the proxy's TLS face, whose certificate (tls.p12,
 * password "standin") names the fixed HTTPS hosts of the code; its calls are routed the same way.
 */
public class LoopbackProxy {

    public static final String TRUST_STORE = "/standin/proxy/tls.p12";
    public static final String TRUST_STORE_PASSWORD = "standin";

    private final String fallbackBase;
    private final Map<String, String> routes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> hostRoutes = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
    private final InetAddress loopback = InetAddress.getByName("127.0.0.1");
    private final HttpServer plain;
    private final HttpsServer tls;
    private final ServerSocket front;

    /**
     * fallbackBase: the server, ending in "/", that answers the calls to named hosts.
     */
    public LoopbackProxy(String fallbackBase) throws IOException {
        this.fallbackBase = fallbackBase;
        plain = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
        for (HttpServer face : new HttpServer[]{plain, tls}) {
            face.createContext("/", this::forward);
            face.start();
        }
        front = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    new Thread(() -> lead(client), "loopback-proxy-lead").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "loopback-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() throws IOException {
        front.close();
        plain.stop(0);
        tls.stop(0);
    }

    /**
     * Calls to named hosts whose path starts with pathPrefix are answered by base (ending in "/").
     */
    public LoopbackProxy route(String pathPrefix, String base) {
        routes.put(pathPrefix, base);
        return this;
    }

    /**
     * Calls to host, or to a host under it, are answered by base (ending in "/"), whatever their path.
     */
    public LoopbackProxy routeHost(String host, String base) {
        hostRoutes.put(host, base);
        return this;
    }

    /**
     * The next call whose path ends with the given one is answered with the status (no body) and
     * goes no further.
     */
    public LoopbackProxy failNext(String path, int status) {
        failures.put(path, status);
        return this;
    }

    private static SSLContext serverTls() throws IOException {
        try (InputStream in = LoopbackProxy.class.getResourceAsStream(TRUST_STORE)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, TRUST_STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, TRUST_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Reads the request head: a CONNECT is answered and piped to the TLS face, any other request
     * is piped, head first, to the plain face.
     */
    private void lead(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
                matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            boolean connect = head.toString("US-ASCII").startsWith("CONNECT ");
            Socket target = new Socket(loopback, (connect ? tls : plain).getAddress().getPort());
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            } else {
                target.getOutputStream().write(head.toByteArray());
            }
            pipe(client, target);
            pipe(target, client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(() -> {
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
        }, "loopback-proxy-pipe");
        thread.setDaemon(true);
        thread.start();
    }

    private void forward(HttpExchange ex) throws IOException {
        URI target = ex.getRequestURI();
        String host = target.getHost();
        // a tunnelled call names its host only in the Host header
        String named = host != null ? host : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = target.getRawPath();
        for (String failing : failures.keySet()) {
            Integer status = path.endsWith(failing) ? failures.remove(failing) : null;
            if (status != null) {
                ex.sendResponseHeaders(status, -1);
                ex.close();
                return;
            }
        }
        String base = fallbackBase;
        for (Map.Entry<String, String> route : routes.entrySet()) {
            base = path.startsWith(route.getKey()) ? route.getValue() : base;
        }
        for (Map.Entry<String, String> route : hostRoutes.entrySet()) {
            base = named.equals(route.getKey()) || named.endsWith("." + route.getKey()) ? route.getValue() : base;
        }
        String url = host != null && (host.equals("127.0.0.1") || host.equals("localhost")) ? target.toString()
                : base + path.substring(1) + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(ex.getRequestMethod());
        connection.setRequestProperty("X-Forwarded-Host", named);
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
