// Stand-in for EPassport's auth API: accounts, codes and tokens in memory, on 127.0.0.1.
package standin.epassport;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.statistics.Exchanges;

/**
 * Answers the SDK's form posts from the request and its accounts (at first those of accounts.json).
 * Every request must carry the common parameters signed with the app secret. The SDK reaches it
 * through its host override: {@code EPassportSDK.getInstance().setHost(server.url())}.
 * <p>
 * An account may ask for a captcha (code 1006, answer {@link #captchaAnswer}), an SMS second
 * factor (code 2002, code {@link #smsCode}) or a Yoda verification (code 2001) before it signs in
 * (flags captcha, sms, yoda of accounts.json). Each code it makes is printed, as a phone would show it.
 */
public class EPassportServer {
    public static final int WRONG_PASSWORD = 1001;
    public static final int CAPTCHA_REQUIRED = 1006;
    public static final int NOT_LOGGED_IN = 2015;
    public static final int SMS_REQUIRED = 2002;
    public static final int YODA_REQUIRED = 2001;

    private final HttpServer server;
    private final String appSecret;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<String> paths = new ArrayList<>();
    private final java.util.Set<String> verified = ConcurrentHashMap.newKeySet();
    private String lastCaptchaToken;
    private String lastRequestCode;
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger(1000);

    public static class Account {
        public final String login;
        public String password;
        public String partKey = "";
        public String mobile;
        public boolean weakPassword;
        public boolean captcha;
        public boolean sms;
        public boolean yoda;
        final int id;

        Account(int id, String login, String password, String mobile) {
            this.id = id;
            this.login = login;
            this.password = password;
            this.mobile = mobile;
        }
    }

    public EPassportServer(String appSecret) throws IOException {
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        reset();
    }

    /**
     * Back to the accounts of accounts.json, with no session, code or path asked for.
     */
    public void reset() {
        accounts.clear();
        sessions.clear();
        captchas.clear();
        smsCodes.clear();
        verified.clear();
        paths.clear();
        for (JsonElement each : Exchanges.seed("/standin/epassport/accounts.json").getAsJsonArray()) {
            JsonObject account = each.getAsJsonObject();
            Account added = addAccount(account.get("login").getAsString(), account.get("password").getAsString(), account.get("mobile").getAsString());
            added.captcha = account.has("captcha") && account.get("captcha").getAsBoolean();
            added.sms = account.has("sms") && account.get("sms").getAsBoolean();
            added.yoda = account.has("yoda") && account.get("yoda").getAsBoolean();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Account addAccount(String login, String password, String mobile) {
        Account account = new Account(NEXT_ID.getAndIncrement(), login, password, mobile);
        accounts.put(login, account);
        return account;
    }

    public Account account(String login) {
        return accounts.get(login);
    }

    /** The paths asked for, in order. */
    public List<String> paths() {
        return paths;
    }

    /** What the captcha image of the last challenge shows. */
    public String captchaAnswer() {
        return captchas.get(lastCaptchaToken);
    }

    /** The request code of the last Yoda verification asked for. */
    public String requestCode() {
        return lastRequestCode;
    }

    /** The last code sent to a phone (by mobile) or to an account's phone (by login). */
    public String smsCode(String mobileOrLogin) {
        return smsCodes.get(mobileOrLogin);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(Exchanges.read(exchange));
        Object answer;
        if (!signed(query)) {
            answer = error(1000, "签名错误", null);
        } else {
            Account session = sessions.get(query.getOrDefault("bizlogintoken", ""));
            answer = answer(path, form, session);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> form, Account session) {
        Account account = accounts.get(form.getOrDefault("login", ""));
        switch (path) {
            case "/bizapi/loginv3":
                return accountLogin(account, form);
            case "/bizverify/sendMobileLoginSms":
                smsCodes.put(form.get("mobile"), log("SMS code", newCode(), form.get("mobile")));
                return result(1);
            case "/bizapi/mobileloginv2":
                Account byMobile = byMobile(form.get("mobile"));
                if (byMobile == null || !codeMatches(form.get("mobile"), form.get("sms_code"))) {
                    return error(WRONG_PASSWORD, "验证码错误", null);
                }
                return data(signIn(byMobile));
            case "/bizverify/sendLoginVerifySms":
            case "/bizverify/sendPasswordSms":
                if (account == null) {
                    return error(WRONG_PASSWORD, "账号不存在", null);
                }
                smsCodes.put(account.login, log("SMS code", newCode(), account.mobile + " (" + account.login + ")"));
                return result(1);
            case "/bizapi/logout":
                if (session == null) {
                    return error(NOT_LOGGED_IN, "您尚未登录", null);
                }
                sessions.values().remove(session);
                return result(1);
            case "/bizapi/refreshtoken":
                Account refreshed = sessions.remove(form.getOrDefault("access_token", ""));
                if (refreshed == null) {
                    return error(NOT_LOGGED_IN, "登录已失效", null);
                }
                Map<String, Object> user = signIn(refreshed);
                user.keySet().retainAll(java.util.Arrays.asList("access_token", "refresh_token", "expire_in", "refresh_in"));
                return data(user);
            case "/bizapi/bizinfo":
                if (session == null) {
                    return error(NOT_LOGGED_IN, "您尚未登录", null);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("bind_mobile", session.mobile == null ? 0 : 1);
                info.put("intercode", 86);
                info.put("phone", session.mobile);
                return data(info);
            case "/bizapi/resetpassword":
                if (session == null) {
                    return error(NOT_LOGGED_IN, "您尚未登录", null);
                }
                if (!session.password.equals(form.get("oldpassword"))) {
                    return error(WRONG_PASSWORD, "原密码错误", null);
                }
                session.password = form.get("newpassword");
                session.weakPassword = false;
                return result(1);
            case "/bizverify/maskmobile":
                if (account == null || !account.partKey.equals(form.getOrDefault("part_key", ""))) {
                    return error(WRONG_PASSWORD, "账号不存在", null);
                }
                Map<String, Object> phone = new LinkedHashMap<>();
                phone.put("mask_mobile", mask(account.mobile));
                return data(phone);
            case "/bizverify/verifyPasswordSms":
                if (account == null || !codeMatches(account.login, form.get("sms_code"))) {
                    return result(0);
                }
                verified.add(account.login);
                return result(1);
            case "/bizapi/findpassword":
                if (account == null || !verified.remove(account.login)) {
                    return error(WRONG_PASSWORD, "请先验证手机号", null);
                }
                account.password = form.get("newpassword");
                return result(1);
            case "/bizverify/verifyMobileSms":
                return result(codeMatches(form.get("mobile"), form.get("sms_code")) ? 1 : 0);
            case "/bizapi/accountlist":
                if (!codeMatches(form.get("mobile"), form.get("sms_code"))) {
                    return error(WRONG_PASSWORD, "验证码错误", null);
                }
                List<Map<String, String>> list = new ArrayList<>();
                for (Account each : accounts.values()) {
                    if (form.get("mobile").equals(each.mobile)) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("login", each.login);
                        item.put("part_key", each.partKey);
                        list.add(item);
                    }
                }
                Map<String, Object> accInfo = new LinkedHashMap<>();
                accInfo.put("list", list);
                return data(accInfo);
            case "/bizapi/signup":
                if (!codeMatches(form.get("mobile"), form.get("sms_code"))) {
                    return error(WRONG_PASSWORD, "验证码错误", null);
                }
                if (accounts.containsKey(form.get("mobile"))) {
                    return error(WRONG_PASSWORD, "该手机号已注册", null);
                }
                return data(signIn(addAccount(form.get("mobile"), form.get("password"), form.get("mobile"))));
            default:
                return error(404, "unknown api " + path, null);
        }
    }

    /**
     * Password first; then the captcha, SMS and Yoda steps the account asks for, each passed by
     * the fields of its retry.
     */
    private Object accountLogin(Account account, Map<String, String> form) {
        if (account != null && account.captcha && !captchaMatches(form.get("captcha_v_token"), form.get("captcha_code"))) {
            lastCaptchaToken = UUID.randomUUID().toString();
            captchas.put(lastCaptchaToken, log("captcha", newCode().substring(0, 4), form.get("login")));
            return error(CAPTCHA_REQUIRED, "请输入验证码", extra("captcha_token", lastCaptchaToken));
        }
        if (account == null || !account.password.equals(form.get("password"))
                || !account.partKey.equals(form.getOrDefault("part_key", ""))) {
            return error(WRONG_PASSWORD, "账号或密码错误", null);
        }
        if (account.sms && !codeMatches(account.login, form.get("sms_code"))) {
            return error(SMS_REQUIRED, "请验证手机号", extra("mask_mobile", mask(account.mobile)));
        }
        if (account.yoda && (isEmpty(form.get("request_code")) || isEmpty(form.get("response_code")))) {
            lastRequestCode = UUID.randomUUID().toString();
            return error(YODA_REQUIRED, "请完成安全验证", extra("request_code", lastRequestCode));
        }
        return data(signIn(account));
    }

    private Map<String, Object> signIn(Account account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("biz_account_id", account.id);
        user.put("part_type", 0);
        user.put("part_key", account.partKey);
        user.put("login", account.login);
        user.put("is_weak_password", account.weakPassword ? 1 : 0);
        user.put("access_token", token);
        user.put("refresh_token", UUID.randomUUID().toString());
        user.put("expire_in", 7200);
        user.put("refresh_in", 3600);
        return user;
    }

    private boolean signed(Map<String, String> query) {
        StringBuilder text = new StringBuilder(appSecret);
        for (Map.Entry<String, String> entry : new TreeMap<>(query).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty() && !entry.getValue().equals("0")) {
                text.append(entry.getKey()).append(entry.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return query.containsKey("appkey") && hex.toString().equals(query.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile != null && account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private boolean codeMatches(String key, String code) {
        return key != null && code != null && code.equals(smsCodes.get(key));
    }

    private boolean captchaMatches(String token, String code) {
        return token != null && code != null && code.equals(captchas.remove(token));
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** What a user of the run reads in place of the phone or the captcha image. */
    private static String log(String what, String code, String to) {
        System.out.println("EPassportServer: " + what + " " + code + " for " + to);
        return code;
    }

    private static String mask(String mobile) {
        return mobile == null || mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, Object> extra(String key, String value) {
        Map<String, Object> extra = new HashMap<>();
        extra.put(key, value);
        return extra;
    }

    private static Map<String, Object> result(int result) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        return data(data);
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String message, Map<String, Object> extra) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        if (extra != null) {
            error.putAll(extra);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        return answer;
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
