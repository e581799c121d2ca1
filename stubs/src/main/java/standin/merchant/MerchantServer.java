// Stand-in for the merchant backend behind the mapi calls: answers on 127.0.0.1 in the archive format, from in-memory data seeded by seed.json.
package standin.merchant;

import com.dianping.archive.Archiver;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.statistics.Exchanges;

/**
 * Each path maps to a Route that computes the answer from the call and the data. A route is
 * found by the end of the request path, so any host prefix (such as /mapi/) leads to it. An
 * answer is JSON turned into an archived value (an object's "_class" names its class); a Failure
 * becomes a 4xx answer holding a SimpleMsg. Other areas add their paths with route(), or in a
 * class of their own listed in registerRoutes.
 */
public class MerchantServer {

    public interface Route {
        JsonElement answer(Call call) throws Failure;
    }

    /**
     * An answer with a 4xx status and a message the app shows.
     */
    public static class Failure extends Exception {
        final int status;
        final String title;

        public Failure(int status, String title, String content) {
            super(content);
            this.status = status;
            this.title = title;
        }
    }

    public static class Call {
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final JsonObject data;
        public final String body;
        /**
         * Headers a route adds to its answer.
         */
        public final Map<String, String> answerHeaders = new HashMap<String, String>();

        Call(String path, String method, Map<String, String> params, Map<String, String> headers, JsonObject data, String body) {
            this.path = path;
            this.method = method;
            this.params = params;
            this.headers = headers;
            this.data = data;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final JsonObject data;
    private HttpServer server;

    public MerchantServer() {
        data = seed("seed.json");
        registerRoutes();
    }

    /**
     * The JSON object of a seed file in /standin/merchant/.
     */
    private static JsonObject seed(String name) {
        return Exchanges.seed("/standin/merchant/" + name).getAsJsonObject();
    }

    /**
     * Adds the members of a seed file in /standin/merchant/ to the data.
     */
    void addSeed(String name) {
        for (Map.Entry<String, JsonElement> e : seed(name).entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
    }

    private void registerRoutes() {
        AccountRoutes.register(this);
        MockRoutes.register(this);
        AppRoutes.register(this);
        MediaRoutes.register(this);
        CashRoutes.register(this);
        CatalogueRoutes.register(this);
        ModuleConfigRoutes.register(this);
        AppConfigRoutes.register(this);
        CrashRoutes.register(this);
    }

    public JsonObject data() {
        return data;
    }

    /**
     * Back to the seeded data, for a test that starts from it.
     */
    public void reset() {
        synchronized (data) {
            data.entrySet().clear();
            addSeed("seed.json");
            registerRoutes();
        }
    }

    public MerchantServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    public synchronized MerchantServer start() throws IOException {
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

    /**
     * The address to give the app's domain settings, ending in "/".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route route = null;
        String matched = "";
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (path.endsWith(e.getKey()) && e.getKey().length() > matched.length()) {
                matched = e.getKey();
                route = e.getValue();
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String requestBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parseForm(requestBody, params);
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        int status = 200;
        byte[] body;
        try {
            if (route == null) {
                throw new Failure(404, "错误", "no such path: " + path);
            }
            JsonElement answer;
            Call call = new Call(path, ex.getRequestMethod(), params, headers, data, requestBody);
            synchronized (data) {
                answer = route.answer(call);
            }
            for (Map.Entry<String, String> h : call.answerHeaders.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            body = archive(answer);
        } catch (Failure f) {
            status = f.status;
            JsonObject msg = new JsonObject();
            msg.addProperty("_class", "SimpleMsg");
            msg.addProperty("StatusCode", f.status);
            msg.addProperty("Title", f.title);
            msg.addProperty("Content", f.getMessage());
            body = archive(msg);
        }
        ex.getResponseHeaders().set("Content-Type", "application/binary");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static byte[] archive(JsonElement value) {
        Archiver archiver = new Archiver();
        write(archiver, value);
        return archiver.toByteArray();
    }

    private static void write(Archiver a, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            a.writeNull();
        } else if (value.isJsonObject()) {
            JsonObject obj = value.getAsJsonObject();
            a.beginObject(obj.has("_class") ? obj.get("_class").getAsString() : "");
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                if (!e.getKey().equals("_class")) {
                    a.member(e.getKey());
                    write(a, e.getValue());
                }
            }
            a.endObject();
        } else if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            a.beginArray(array.size());
            for (JsonElement item : array) {
                write(a, item);
            }
        } else {
            JsonPrimitive p = value.getAsJsonPrimitive();
            if (p.isBoolean()) {
                a.writeBoolean(p.getAsBoolean());
            } else if (p.isString()) {
                a.writeString(p.getAsString());
            } else {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE) {
                    a.writeInt((int) d);
                } else if (d == Math.rint(d) && Math.abs(d) < 9.0E15) {
                    a.writeLong(p.getAsLong());
                } else {
                    a.writeDouble(d);
                }
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException ignored) {
            }
        }
    }
}
