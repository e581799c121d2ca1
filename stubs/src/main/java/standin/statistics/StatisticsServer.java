// Stand-in for the statistics collector: takes the SDK's JSON uploads on 127.0.0.1 and keeps their events in memory.
package standin.statistics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached through the SDK's mock collector setting: Statistics.setMockUri(server.uri()).
 */
public class StatisticsServer {
    private final HttpServer server;
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final List<JSONObject> environments = new CopyOnWriteArrayList<>();

    public StatisticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", this::log);
        server.start();
    }

    /** The base address to give the SDK. */
    public String uri() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The events received, in the order they came. */
    public List<JSONObject> events() {
        return events;
    }

    /** The "env" of each upload. */
    public List<JSONObject> environments() {
        return environments;
    }

    /** Waits until at least count events have come, for at most the timeout. */
    public boolean awaitEvents(int count, long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (events.size() < count && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        return events.size() >= count;
    }

    public void stop() {
        server.stop(0);
    }

    private void log(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            JSONObject upload = new JSONObject(Exchanges.read(exchange));
            JSONArray evs = upload.getJSONArray("evs");
            for (int i = 0; i < evs.length(); i++) {
                events.add(evs.getJSONObject(i));
            }
            environments.add(upload.optJSONObject("env"));
            answer.put("code", 0).put("received", evs.length());
        } catch (Exception e) {
            status = 400;
        }
        Exchanges.sendJson(exchange, status, answer);
    }

}
