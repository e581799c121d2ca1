// Stand-in for Yoda's verify API: a loopback server that asks for the verification types it is told to and checks each answer.
package standin.yoda;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Answers POST /v2/info, /v2/captcha, /v2/{type}/info and /v2/{type}/verify with form fields
 * request_code, action and the type's own fields. The types asked for are the riskLevel set by
 * setRiskLevel ("4", "1,4|18": groups split by "|", types within a group by ","); a verified type
 * that has a successor in its group answers with that nextVerifyMethodId.
 */
public final class YodaServer {
    public static final String MOBILE = "13800001234";
    public static final String PAY_HASH = "123456";
    public static final String BIRTHDAY = "19900101";
    public static final String GEOHASH = "wx4g0b";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private volatile String riskLevel = "4";
    private volatile String lastToken;

    private YodaServer(HttpServer server) {
        this.server = server;
    }

    public static YodaServer start() throws IOException {
        YodaServer yoda = new YodaServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        yoda.server.createContext("/v2/", yoda::handle);
        yoda.server.start();
        return yoda;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    /**
     * The code last sent for the request code and type: SMS (4), voice (40) or captcha text (1).
     */
    public String sentCode(String requestCode, int type) {
        return codes.get(requestCode + "/" + type);
    }

    public String lastToken() {
        return lastToken;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestBody());
        lastToken = form.containsKey("token") ? form.get("token") : lastToken;
        String requestCode = form.get("request_code");
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, Object> answer;
        if (requestCode == null || requestCode.isEmpty()) {
            answer = error(121001, "request_code为空");
        } else if (path.length == 3 && "info".equals(path[2])) {
            Map<String, Object> data = new HashMap<>();
            data.put("action", "login");
            data.put("riskLevel", riskLevel);
            data.put("mobile", MOBILE);
            answer = success(data);
        } else if (path.length == 3 && "captcha".equals(path[2])) {
            answer = captcha(requestCode);
        } else if (path.length == 4 && "info".equals(path[3])) {
            answer = info(Integer.parseInt(path[2]), requestCode, form);
        } else if (path.length == 4 && "verify".equals(path[3])) {
            answer = verify(Integer.parseInt(path[2]), requestCode, form);
        } else {
            answer = error(121404, "unknown " + exchange.getRequestURI().getPath());
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, Object> captcha(String requestCode) throws IOException {
        String text = String.valueOf(1000 + random.nextInt(9000));
        codes.put(requestCode + "/1", text);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        g.drawString(text, 40, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Map<String, Object> data = new HashMap<>();
        data.put("title", "请输入图中数字");
        data.put("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        return success(data);
    }

    private Map<String, Object> info(int type, String requestCode, Map<String, String> form) {
        Map<String, Object> data = new HashMap<>();
        if (type == 4 || type == 40) {
            String mobile = form.get("mobile");
            if (mobile != null && !mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
                return error(121005, "手机号格式错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(requestCode + "/" + type, code);
            System.out.println("YodaServer: " + (type == 4 ? "SMS" : "voice") + " code " + code + " for request " + requestCode);
        } else if (type == 87) {
            data.put("prompt", "{\"mobile\":\"" + MOBILE.substring(0, 3) + "****" + MOBILE.substring(7) + "\"}");
        } else if (type == 79) {
            data.put("prompt", "{\"geolocation\":{\"hint\":\"请选择您去过的地点\",\"selectcnt\":1,\"items\":["
                    + "{\"geohash\":\"" + GEOHASH + "\",\"locationDesc\":\"北京市朝阳区\"},"
                    + "{\"geohash\":\"ws10k0\",\"locationDesc\":\"深圳市南山区\"}]}}");
        }
        return success(data);
    }

    private Map<String, Object> verify(int type, String requestCode, Map<String, String> form) {
        boolean passed;
        switch (type) {
            case 1:
            case 4:
            case 40:
                String field = type == 1 ? "captchacode" : type == 4 ? "smscode" : "voicecode";
                String sent = codes.get(requestCode + "/" + type);
                passed = sent != null && sent.equals(form.get(field));
                break;
            case 71:
                passed = form.containsKey("behavior") && form.get("behavior").contains("\"point\"");
                break;
            case 18:
                passed = PAY_HASH.equals(form.get("payhash"));
                break;
            case 87:
                passed = MOBILE.equals(form.get("filledMobile"));
                break;
            case 89:
                passed = BIRTHDAY.equals(form.get("birthday"));
                break;
            case 79:
                JsonArray chosen = JsonParser.parseString(String.valueOf(form.get("geolocation"))).getAsJsonArray();
                passed = chosen.size() == 1 && GEOHASH.equals(chosen.get(0).getAsString());
                break;
            default:
                return error(121060, "不支持的验证类型");
        }
        if (!passed) {
            return error(type == 1 ? 121020 : 121009, "验证失败，请重试");
        }
        Map<String, Object> data = new HashMap<>();
        Integer next = nextType(type);
        if (next != null) {
            data.put("nextVerifyMethodId", next);
        } else {
            data.put("response_code", Long.toHexString(random.nextLong()));
        }
        return success(data);
    }

    private Integer nextType(int type) {
        for (String group : riskLevel.split("\\|")) {
            List<String> types = java.util.Arrays.asList(group.split(","));
            int index = types.indexOf(String.valueOf(type));
            if (index >= 0 && index < types.size() - 1) {
                return Integer.parseInt(types.get(index + 1).trim());
            }
        }
        return null;
    }

    private static Map<String, Object> success(Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("error", error);
        return answer;
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
