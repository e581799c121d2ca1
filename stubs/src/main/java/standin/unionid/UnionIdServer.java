// Stand-in for the unionId server: gives each device one id, kept in memory, on 127.0.0.1.
package standin.unionid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.statistics.Exchanges;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * POST {"unionid", "data": device info as a JSON string} to /unionid/ answers
 * {"status": 0, "unionid"}: the id already given to that device (by android_id, serial and
 * pseudo id), or a new one.
 */
public class UnionIdServer {
    private final HttpServer server;
    private final Map<String, String> ids = new ConcurrentHashMap<>();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    public UnionIdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/unionid/", this::unionId);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The request bodies received, in order. */
    public List<JSONObject> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void unionId(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(Exchanges.read(exchange));
            requests.add(request);
            JSONObject device = new JSONObject(request.getString("data"));
            String deviceKey = device.optString("android_id") + "|" + device.optString("serial_number")
                    + "|" + device.optString("pseudo_uniqueid");
            String id = ids.get(deviceKey);
            if (id == null) {
                id = String.format("%032x", (long) deviceKey.hashCode() & 0xffffffffL) + ids.size();
                ids.put(deviceKey, id);
            }
            answer.put("status", 0).put("unionid", id);
        } catch (Exception e) {
            status = 400;
        }
        Exchanges.sendJson(exchange, status, answer);
    }

}
