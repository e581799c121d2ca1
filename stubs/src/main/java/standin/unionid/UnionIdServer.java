// Stand-in for the unionId and OneID server: gives each device one id, kept in memory, on 127.0.0.1.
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
 * Gives each device one id: the one it was given before, or a new one.
 * <ul>
 * <li>POST /unionid/... {"unionid", "data": device info as a JSON string} answers {"status": 0, "unionid"}
 * (the device by android_id, serial and pseudo id);</li>
 * <li>POST /unionid/oneid {"os", "appId", "appVersion", "uuid", "localId"} and PUT /unionid/device (the
 * OneID device info) answer {"code": 0, "data": {"unionId"}} (the device by its local id).</li>
 * </ul>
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
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/oneid")) {
                // OneID: one id per local id
                answer.put("code", 0).put("data", new JSONObject().put("unionId", idOf("local:" + request.getString("localId"))));
            } else if (path.endsWith("/device")) {
                String localId = request.getJSONObject("idInfo").getString("localId");
                answer.put("code", 0).put("message", "ok").put("data", new JSONObject().put("unionId", idOf("local:" + localId)));
            } else {
                JSONObject device = new JSONObject(request.getString("data"));
                answer.put("status", 0).put("unionid", idOf(device.optString("android_id") + "|"
                        + device.optString("serial_number") + "|" + device.optString("pseudo_uniqueid")));
            }
        } catch (Exception e) {
            status = 400;
        }
        Exchanges.sendJson(exchange, status, answer);
    }

    private synchronized String idOf(String deviceKey) {
        String id = ids.get(deviceKey);
        if (id == null) {
            id = String.format("%032x", (long) deviceKey.hashCode() & 0xffffffffL) + ids.size();
            ids.put(deviceKey, id);
        }
        return id;
    }
}
