// Stand-in for the bridge server's page signature check (api/v1/auth), on 127.0.0.1: a signature is valid when it is the SHA-1 of noncestr, ts and url.
package standin.mtnb;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class BridgeAuthServer {
    private final HttpServer server;

    public BridgeAuthServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/auth", this::auth);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static String sign(String nonceStr, long timestamp, String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((nonceStr + timestamp + url).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void auth(HttpExchange exchange) throws IOException {
        JsonObject request = new Gson().fromJson(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        boolean valid = request != null && request.has("sign") && request.get("sign").getAsString().equals(
                sign(request.get("noncestr").getAsString(), request.get("ts").getAsLong(), request.get("url").getAsString()));
        JsonObject result = new JsonObject();
        result.addProperty("valid", valid);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
