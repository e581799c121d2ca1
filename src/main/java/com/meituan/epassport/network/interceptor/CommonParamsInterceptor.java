/*
 * Signs every request that passes through this interceptor. A fingerprint field is appended to
 * form bodies. Fixed client values, account parameters, a timestamp in seconds, a login token for
 * session-bound paths and the URL's own query parameters are then merged and hashed with the app
 * secret into a sign value, and all of them are written back into the query string. The token is
 * requested from the SDK only when the URL contains one of the logged-in path fragments. Failures
 * while building or sending are surfaced to OkHttp as IOException.
 */
package com.meituan.epassport.network.interceptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    /**
     * loggedInPaths holds fragments that are matched by substring against the whole URL to decide
     * whether the login token is attached.
     */
    private List<String> loginPaths, loggedInPaths;
    private boolean enableLogging;
    private Context context;

    public CommonParamsInterceptor(Context context) {
        this.context = context;
        loggedInPaths = new ArrayList<>();
        loggedInPaths.add("/bizapi/logout");
        loggedInPaths.add("/bizapi/resetlogin");
        loggedInPaths.add("/bizapi/resetpassword");
        loggedInPaths.add("/bizapi/bizinfo");
        loggedInPaths.add("/bizverify/verifyLoggedInAccountSmsCode");
        loggedInPaths.add("/bizverify/sendLoggedInAccountSmsCode");
        loggedInPaths.add("/bizapi/bindmobile");
        loadLoginPaths();
    }

    private void loadLoginPaths() {
        loginPaths = new ArrayList<>();
        loginPaths.add("/bizapi/loginv3");
        loginPaths.add("/bizapi/mobileloginv2");
        loginPaths.add("/bizverify/sendMobileLoginSms");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = null;
        if (requiresToken(chain.request())) {
            String tempToken = EPassportSDK.getInstance().getToken(context);
            // An empty token is treated like a missing one, so no bizlogintoken parameter is
            // added.
            if (!TextUtils.isEmpty(tempToken)) {
                token = tempToken;
            }
        }

        Request request;
        // Wrapping the failure in IOException keeps it within what intercept may throw, so OkHttp
        // reports it as an ordinary failure of the call.
        try {
            request = addCommonParams(chain, token);
        } catch (Exception e) {
            throw new IOException(e);
        }

        try {
            return chain.proceed(request);
        } catch (SecurityException e) {
            throw new IOException(e);
        }

    }

    @NonNull
    private Request addCommonParams(Chain chain, String token) {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();

        RequestBody oldFormBody = chain.request().body();
        // Only form bodies are rebuilt, and existing fields are copied in their already-encoded
        // form to avoid encoding them twice; the fingerprint is appended and is empty when unset.
        // Body fields are not part of the sign, which covers query values only.
        if (oldFormBody instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody form = (FormBody) oldFormBody;
            for (int i = 0; i < form.size(); i++) {
                newFormBody.addEncoded(form.encodedName(i), form.encodedValue(i));
            }

            String fingerprint = TextUtils.isEmpty(accountParams.getFingerprint()) ? "" : accountParams.getFingerprint();
            newFormBody.addEncoded("fingerprint", fingerprint);
            builder.method(request.method(), newFormBody.build());
            request = builder.build();
        }

        // Common values go in first and URL query parameters after them, so a query parameter of
        // the same name, such as an explicit uuid, replaces the common value; for a repeated name
        // only the first value is used.
        Map<String, String> allParams = new HashMap<>();
        allParams.put("utm_medium", "android");
        String uuid = accountParams.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        allParams.put("uuid", uuid);
        allParams.put("utm_campaign", "uisdk1.0");
        allParams.put("appkey", accountParams.getAppKey());
        allParams.put("utm_term", accountParams.getUtmTerm());
        // Converts milliseconds to whole seconds: 12345678 ms becomes "12345".
        allParams.put("reqtime", String.valueOf(System.currentTimeMillis() / 1000));
        allParams.put("bg_source", String.valueOf(accountParams.getBgSource()));

        // 加上登录参数
        if (!TextUtils.isEmpty(token)) {
            allParams.put("bizlogintoken", token);
        }

        // 加上Url携带的参数
        HttpUrl httpUrl = request.url();
        for (String paramName : httpUrl.queryParameterNames()) {
            allParams.put(paramName, httpUrl.queryParameter(paramName));
        }

        Map<String, String> sortedParamsMap = sortParams(allParams);
        String appSecret = accountParams.getAppSecret();

        // The hashed text is the app secret followed by key then value for each entry in key
        // order, skipping null, empty and "0" values; with secret S and a=1, b=0, c=x it becomes S
        // + "a1cx".
        for (Map.Entry<String, String> entry : sortedParamsMap.entrySet()) {//拼接参数
            if (entry.getValue() != null
                    && entry.getValue().length() != 0
                    && !entry.getValue().equals("0")) {

                appSecret += entry.getKey() + entry.getValue();
            }
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] bytes = appSecret.getBytes();
            md.update(bytes);
            appSecret = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        sortedParamsMap.put("sign", appSecret);

        // Every query parameter already in the URL is in the map, so the rebuilt query holds
        // exactly the map's entries, one per key and in key order; a null value is written as a
        // bare name.
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> entry : sortedParamsMap.entrySet()) {
            httpUrlBuilder.removeAllQueryParameters(entry.getKey());
            httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return request.newBuilder().url(httpUrlBuilder.build()).build();
    }

    /**
     * Writes each byte as two lowercase hex digits, high half first, with the loop body running
     * twice per byte; masking with 0x0F drops the sign bits of negative bytes, so 0xAB gives "ab"
     * and a 20-byte SHA-1 digest gives 40 characters.
     */
    private String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            int halfByte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9)) {
                    sb.append((char) ('0' + halfByte));
                } else {
                    sb.append((char) ('a' + (halfByte - 10)));
                }
                halfByte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return sb.toString().toLowerCase(Locale.getDefault());
    }

    /**
     * 是否需要登录态
     */
    private boolean requiresToken(Request request) {
        // The match is a substring test on the full URL text, so a fragment also matches when it
        // appears in the query or inside a longer path.
        String url = request.url().toString();
        if (!TextUtils.isEmpty(url)) {
            for (String secureUrl : loggedInPaths) {
                if (url.contains(secureUrl))
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否是登录接口请求
     */
    private boolean isLoginRequest(Request request) {
        String url = request.url().toString();
        if (!TextUtils.isEmpty(url)) {
            for (String secureUrl : loginPaths) {
                if (url.contains(secureUrl))
                    return true;
            }
        }
        return false;
    }

    /**
     * 对参数map按key的字典顺序排序的工具类
     */
    private Map<String, String> sortParams(Map<String, String> oriMap) {
        // Returns null for a null or empty map; intercept always passes the fixed entries, so the
        // result there is never null.
        Map<String, String> sortedParamsMap = null;
        if (oriMap != null && !oriMap.isEmpty()) {
            sortedParamsMap = new TreeMap<String, String>(new ParamComparator());
            sortedParamsMap.putAll(oriMap);
        }
        return sortedParamsMap;
    }

    /**
     * 字典排序比较器
     */
    private class ParamComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareKeys((String) object1, (String) object2);
        }

        public int compareKeys(String key1, String key2) {
            return key1.compareTo(key2);
        }
    }
}
