// Loopback stand-in for the MTGuard security gateway: POST /sign/v2 turns device info into a dfp.
package standin.mtguard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import standin.statistics.Exchanges;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The dfp is the SHA-256 of the device's identifying values, so the same device always gets the
 * same dfp; it is valid for a day. Info without a platform is refused with code 1001.
 */
public class MtGuardServer {
    public static final long VALIDITY_MS = 24L * 60 * 60 * 1000;
    private static final String[] DEVICE_KEYS = {"brand", "model", "fingerprint", "serial", "IMEI", "packageName"};

    private final HttpServer server;

    private MtGuardServer(HttpServer server) {
        this.server = server;
    }

    public static MtGuardServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sign/v2", MtGuardServer::sign);
        server.start();
        return new MtGuardServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void sign(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject info = new JSONObject(Exchanges.read(exchange));
            if (!info.has("platform")) {
                answer.put("code", 1001).put("message", "device info without platform");
            } else {
                StringBuilder identity = new StringBuilder();
                for (String key : DEVICE_KEYS) {
                    identity.append(info.optString(key)).append('|');
                }
                JSONObject data = new JSONObject()
                        .put("dfp", sha256(identity.toString()))
                        .put("exp", System.currentTimeMillis() + VALIDITY_MS);
                answer.put("code", 0).put("message", "ok").put("data", data);
            }
        } catch (Exception e) {
            try {
                answer.put("code", 1000).put("message", "unreadable request: " + e.getMessage());
            } catch (Exception ignored) {
            }
        }
        Exchanges.sendJson(exchange, 200, answer);
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
