// Stand-in for the HttpDns server: answers /query?version=1&name=<host> from an in-memory table, on 127.0.0.1.
package standin.httpdns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.statistics.Exchanges;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The resolver's fixed query address is reached through its proxy setting: point
 * {@code DnsResolver.Builder.proxy} at {@link #proxy()} and the queries come here.
 */
public class HttpDnsServer {
    private final HttpServer server;
    private final Map<String, String[]> records = new ConcurrentHashMap<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();

    public HttpDnsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/query", this::query);
        server.start();
    }

    /** Records of one host: its ip addresses, each with the given time to live in seconds. */
    public void addRecord(String name, int ttl, String... ips) {
        String[] entry = new String[ips.length + 1];
        entry[0] = String.valueOf(ttl);
        System.arraycopy(ips, 0, entry, 1, ips.length);
        records.put(name, entry);
    }

    /** The host names asked for, in order. */
    public List<String> queries() {
        return queries;
    }

    public Proxy proxy() {
        return new Proxy(Proxy.Type.HTTP, server.getAddress());
    }

    public void stop() {
        server.stop(0);
    }

    private void query(HttpExchange exchange) throws IOException {
        String name = null;
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("name=")) {
                name = pair.substring(5);
            }
        }
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            if (name == null) {
                status = 400;
            } else {
                queries.add(name);
                JSONArray list = new JSONArray();
                String[] entry = records.get(name);
                for (int i = 1; entry != null && i < entry.length; i++) {
                    list.put(new JSONObject().put("name", name).put("ip", entry[i]).put("ttl", Integer.parseInt(entry[0])));
                }
                answer.put("dnsrecords", list);
            }
        } catch (Exception e) {
            status = 500;
        }
        Exchanges.sendJson(exchange, status, answer);
    }
}
