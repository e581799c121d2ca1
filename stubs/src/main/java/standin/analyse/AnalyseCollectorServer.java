// Stand-in for the analyse collector (/data/collect.json): takes the reporter's form posts on 127.0.0.1 and keeps them in memory.
package standin.analyse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.statistics.Exchanges;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * The reporter's fixed collector address is reached through its HttpClient's proxy setting: give
 * the client {@link #proxyHost()} and port {@link #port()} as its proxy.
 */
public class AnalyseCollectorServer {
    private final HttpServer server;
    private final List<String> types = new CopyOnWriteArrayList<>();
    private final List<JSONObject> contents = new CopyOnWriteArrayList<>();

    public AnalyseCollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/collect.json", this::collect);
        server.start();
    }

    public String proxyHost() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The "type" of each post, in order. */
    public List<String> types() {
        return types;
    }

    /** The "content" of each post, parsed. */
    public List<JSONObject> contents() {
        return contents;
    }

    public void stop() {
        server.stop(0);
    }

    private void collect(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String type = null;
            String content = null;
            for (String pair : new String(body, "UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (pair.startsWith("type=")) {
                    type = value;
                } else if (pair.startsWith("content=")) {
                    content = value;
                }
            }
            contents.add(new JSONObject(content));
            types.add(type);
            answer.put("status", 200);
        } catch (Exception e) {
            status = 400;
        }
        Exchanges.sendJson(exchange, status, answer);
    }
}
