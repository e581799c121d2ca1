// Stand-in for the image/video CDN and the upload services the media code calls: serves files from memory on 127.0.0.1 and keeps what is uploaded.
package standin.media;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET answers the bytes put under a path (404 otherwise). Upload paths are added with route().
 */
public class MediaServer {

    public interface Route {
        /**
         * Answers one request to the route's path; the body is the request body as sent.
         */
        Answer answer(HttpExchange exchange, byte[] body) throws IOException;
    }

    public static class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Map<String, Answer> files = new ConcurrentHashMap<String, Answer>();
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private HttpServer server;

    public synchronized MediaServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The full URL of a path (starting with "/").
     */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public MediaServer put(String path, String contentType, byte[] bytes) {
        files.put(path, new Answer(200, contentType, bytes));
        return this;
    }

    public MediaServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        Route route = routes.get(path);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        Answer answer = route != null ? route.answer(ex, body)
                : "GET".equals(ex.getRequestMethod()) || head ? files.get(path) : null;
        if (answer == null) {
            answer = new Answer(404, "text/plain", ("no such file: " + path).getBytes("UTF-8"));
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (route == null && answer.status == 200 && range != null && range.startsWith("bytes=")) {
            answer = part(answer, range.substring(6), ex);
        }
        ex.getResponseHeaders().set("Content-Type", answer.contentType);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(answer.body.length));
            ex.sendResponseHeaders(answer.status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(answer.body);
        out.close();
    }

    /**
     * The bytes of a "first-last" (or "first-") range, as a 206 answer.
     */
    private static Answer part(Answer whole, String range, HttpExchange ex) {
        int dash = range.indexOf('-');
        int first = Integer.parseInt(range.substring(0, dash).trim());
        String lastText = range.substring(dash + 1).trim();
        int last = lastText.isEmpty() ? whole.body.length - 1 : Math.min(whole.body.length - 1, Integer.parseInt(lastText));
        byte[] bytes = new byte[Math.max(0, last - first + 1)];
        System.arraycopy(whole.body, first, bytes, 0, bytes.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + whole.body.length);
        return new Answer(206, whole.contentType, bytes);
    }

    /**
     * The parts of a multipart/form-data body by their names.
     */
    public static Map<String, byte[]> parts(HttpExchange exchange, byte[] body) {
        Map<String, byte[]> parts = new java.util.LinkedHashMap<String, byte[]>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                parts.put(name, java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
