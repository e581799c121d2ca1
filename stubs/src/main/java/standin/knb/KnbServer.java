// Stand-in for the web container's servers (sampling config, service-worker config, pages and static files, page XHR), on loopback; hosts the code names reach it as an HTTP proxy.
package standin.knb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KnbServer {

    /**
     * A file the server hands out: its content type and body.
     */
    public static final class Resource {
        final String contentType;
        final String body;

        Resource(String contentType, String body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Resource> resources = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private volatile String reportUsers = "[]";
    private volatile boolean serviceWorkers;

    public KnbServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base url of this server, such as http://127.0.0.1:PORT
     */
    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    public void put(String path, String contentType, String body) {
        resources.put(path, new Resource(contentType, body));
    }

    /**
     * The sampling config: the users whose errors are reported, as a JSON array of ids, and the
     * service-worker switch.
     */
    public void setSampling(String reportUsersJson, boolean serviceWorkersOn) {
        reportUsers = reportUsersJson;
        serviceWorkers = serviceWorkersOn;
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + (body.isEmpty() ? "" : " " + body));
        }
        if ("/knb".equals(path)) {
            send(exchange, 200, "application/json", "{\"report\":{\"users\":" + reportUsers
                    + "},\"deploy\":{\"ServiceWorkers\":{\"Android\":" + serviceWorkers + "}}}");
        } else if ("/xhr".equals(path)) {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String host = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
            // ?domain=D names the cookie's domain D instead of the host; an empty D names none
            String query = exchange.getRequestURI().getQuery();
            String domain = query != null && query.startsWith("domain=") ? query.substring(7)
                    : host == null ? "127.0.0.1" : host;
            exchange.getResponseHeaders().add("Set-Cookie", "xhr=" + exchange.getRequestMethod().toLowerCase()
                    + (domain.isEmpty() ? "" : "; Domain=" + domain) + "; Path=/");
            send(exchange, 200, "application/json", "{\"method\":\"" + exchange.getRequestMethod() + "\",\"data\":"
                    + quote(body) + ",\"cookie\":" + quote(cookie == null ? "" : cookie) + "}");
        } else if (resources.containsKey(path)) {
            Resource resource = resources.get(path);
            send(exchange, 200, resource.contentType, resource.body);
        } else {
            send(exchange, 404, "text/plain", "not found: " + path);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
