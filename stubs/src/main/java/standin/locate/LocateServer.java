// Loopback stand-in for the network location API: POST /locate/v2/sdk/loc locates by Wi-Fi and cells.
package standin.locate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.statistics.Exchanges;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Knows the positions of the access points and cells it is given. A request's position is the mean
 * of the known ones it reports (Wi-Fi accuracy 30 m, cell-only 500 m); with none known the answer
 * has no coordinates. A gzipped body is the XOR-0x80 encoded JSON; a plain body is the JSON itself.
 */
public class LocateServer {
    private final HttpServer server;
    private final Map<String, double[]> accessPoints = new ConcurrentHashMap<>();
    private final Map<String, double[]> cells = new ConcurrentHashMap<>();
    private volatile String ctrl;
    private volatile JSONObject lastRequest;

    private LocateServer(HttpServer server) {
        this.server = server;
    }

    public static LocateServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        LocateServer locate = new LocateServer(http);
        http.createContext("/locate/v2/sdk/loc", locate::locate);
        http.start();
        return locate;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccessPoint(String bssid, double lat, double lng) {
        accessPoints.put(bssid.toLowerCase(), new double[]{lat, lng});
    }

    public void addCell(long mcc, long mnc, long lac, long cid, double lat, double lng) {
        cells.put(mcc + ":" + mnc + ":" + lac + ":" + cid, new double[]{lat, lng});
    }

    /**
     * The control string sent back in extras.ctrl.
     */
    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }

    public JSONObject lastRequest() {
        return lastRequest;
    }

    private void locate(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean gzipped = "1".equals(exchange.getRequestHeaders().getFirst("gzipped"))
                    || (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b);
            if (gzipped) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
                for (int i = 0; i < body.length; i++) {
                    body[i] = (byte) (body[i] ^ 0x80);
                }
            }
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            lastRequest = request;
            answer.put("code", 0).put("data", locate(request));
        } catch (Exception e) {
            try {
                answer.put("error", new JSONObject().put("code", 400).put("message", String.valueOf(e.getMessage())));
            } catch (Exception ignored) {
            }
        }
        Exchanges.sendJson(exchange, 200, answer);
    }

    private JSONObject locate(JSONObject request) throws Exception {
        double[] wifi = mean(request.optJSONArray("wifi_towers"), "mac", accessPoints);
        double[] cell = null;
        JSONArray towers = request.optJSONArray("cell_towers");
        if (towers != null) {
            JSONArray keys = new JSONArray();
            for (int i = 0; i < towers.length(); i++) {
                JSONObject t = towers.getJSONObject(i);
                keys.put(new JSONObject().put("key", t.optLong("mcc") + ":" + t.optLong("mnc") + ":"
                        + t.optLong("lac") + ":" + t.optLong("cid")));
            }
            cell = mean(keys, "key", cells);
        }
        JSONObject data = new JSONObject();
        double[] found = wifi != null ? wifi : cell;
        if (found != null) {
            data.put("coords", new JSONObject().put("lat", found[0]).put("lng", found[1])
                    .put("gpslat", found[0]).put("gpslng", found[1]).put("accuracy", wifi != null ? 30 : 500));
        }
        if (cell != null) {
            data.put("cgiCoords", new JSONObject().put("lat", cell[0]).put("lng", cell[1])
                    .put("gpslat", cell[0]).put("gpslng", cell[1]).put("radius", 500));
        }
        if (ctrl != null) {
            data.put("extras", new JSONObject().put("ctrl", ctrl));
        }
        return data;
    }

    private static double[] mean(JSONArray items, String key, Map<String, double[]> known) throws Exception {
        if (items == null) {
            return null;
        }
        double lat = 0;
        double lng = 0;
        int count = 0;
        for (int i = 0; i < items.length(); i++) {
            double[] position = known.get(items.getJSONObject(i).optString(key).toLowerCase());
            if (position != null) {
                lat += position[0];
                lng += position[1];
                count++;
            }
        }
        return count == 0 ? null : new double[]{lat / count, lng / count};
    }
}
