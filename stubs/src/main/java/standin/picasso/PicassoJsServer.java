// Stand-in for the Picasso JS service and the Picasso debug server: on 127.0.0.1, answers JS queries (the "picasso" header) from JS files and groups held in memory, and hands a debug project's pushed files and reports to the app.
package standin.picasso;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.merchant.MerchantServer;
import standin.statistics.Exchanges;

/**
 * It starts with the app's module groups of js-seed.json. A JS query names files ("a:hash1,hash2|b:0",
 * the hashes the app holds) or a group ("a:hash|b:hash;group"); the answer is an archived array of
 * PicassoJS, each with its current hashcode and, unless the app holds that hash already, its content. The debug server's paths are /debug/poll (the files
 * pushed since the last poll, as JSON) and /debug/report (a report from the app).
 */
public class PicassoJsServer {
    private final Map<String, String> files = new HashMap<>();
    private final Map<String, List<String>> groups = new HashMap<>();
    private final List<JsonObject> pushed = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private HttpServer server;

    public PicassoJsServer() {
        for (Map.Entry<String, JsonElement> group : Exchanges.seed("/standin/picasso/js-seed.json").getAsJsonObject().entrySet()) {
            List<String> names = new ArrayList<>();
            for (Map.Entry<String, JsonElement> js : group.getValue().getAsJsonObject().entrySet()) {
                files.put(js.getKey(), js.getValue().getAsString());
                names.add(js.getKey());
            }
            groups.put(group.getKey(), names);
        }
    }

    public synchronized PicassoJsServer putJs(String name, String content) {
        files.put(name, content);
        return this;
    }

    public synchronized PicassoJsServer putGroup(String group, String... names) {
        groups.put(group, new ArrayList<>(Arrays.asList(names)));
        return this;
    }

    /**
     * What saving a file in the debug project does: the app gets it at its next poll.
     */
    public synchronized void pushDebugFile(String layoutFileName, String content, String projectName) {
        JsonObject file = new JsonObject();
        file.addProperty("layoutFileName", layoutFileName);
        file.addProperty("content", content);
        file.addProperty("projectName", projectName);
        pushed.add(file);
    }

    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized PicassoJsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The address to give PicassoManager.setJsServiceUrl.
     */
    public String jsServiceUrl() {
        return baseUrl() + "/mapi/picasso/queryjs.bin";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int status = 200;
        synchronized (this) {
            if (path.endsWith("/debug/poll")) {
                JsonArray answer = new JsonArray();
                pushed.forEach(answer::add);
                pushed.clear();
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/debug/report")) {
                reports.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/queryjs.bin")) {
                body = MerchantServer.archive(answer(ex.getRequestHeaders().getFirst("picasso")));
                type = "application/binary";
            } else {
                status = 404;
                body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonArray answer(String header) {
        JsonArray answer = new JsonArray();
        if (header == null) {
            return answer;
        }
        int semicolon = header.lastIndexOf(';');
        Map<String, Set<String>> held = new LinkedHashMap<>();
        for (String entry : (semicolon < 0 ? header : header.substring(0, semicolon)).split("\\|")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                held.put(entry.substring(0, colon), new HashSet<>(Arrays.asList(entry.substring(colon + 1).split(","))));
            }
        }
        List<String> names = semicolon < 0 ? new ArrayList<>(held.keySet()) : groups.get(header.substring(semicolon + 1));
        for (String name : names == null ? new ArrayList<String>() : names) {
            String content = files.get(name);
            if (content == null) {
                continue;
            }
            JsonObject js = new JsonObject();
            js.addProperty("_class", "PicassoJS");
            js.addProperty("name", name);
            js.addProperty("hashcode", hash(content));
            Set<String> hashes = held.get(name);
            if (hashes == null || !hashes.contains(hash(content))) {
                js.addProperty("content", content);
            }
            answer.add(js);
        }
        return answer;
    }

    private static String hash(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
