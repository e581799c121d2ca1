/*
 * Runs an XHR-style request described by a JS handler's arguments through SharkApi and answers
 * through the handler's callbacks. execute checks that a raw-call factory is registered and that a
 * url is given. It attaches WebView cookies only for same-origin requests with withCredentials,
 * then sends a GET or POST. SharkCallback returns status, headers and body text as {"res": {...}}
 * and afterwards copies any Set-Cookie headers into the cookie store for the request's host.
 * Failures go to jsCallbackError with codes -1, -500 or -501.
 */
package com.dianping.titans.shark;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.titans.util.CookieHelper;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KNB 接口增强，支持使用 Shark 通道
 */
public final class SharkXhrBridge {

    private final BaseJsHandler jsHandler;

    /**
     * Rejected up front because every path, including error reporting, goes through the handler.
     */
    public SharkXhrBridge(BaseJsHandler jsHandler) {
        if (jsHandler == null) {
            throw new NullPointerException("jsHandler cannot be null");
        }

        this.jsHandler = jsHandler;
    }

    public void execute() {
        // Ready only when a provider is registered and it yields a non-null factory; createFactory
        // is called on each check.
        if (!isEnvReady()) {
            reportError(-1, "nv environment not prepare");
            return;
        }

        String url = jsHandler.jsBean().argsJson.optString("url");
        // Only "post" in any letter case sends a POST; any other value, such as "PUT", falls
        // through to GET.
        String method = jsHandler.jsBean().argsJson.optString("method", "get");
        String contentType = jsHandler.jsBean().argsJson.optString("contentType", "text/plain");
        jsHandler.jsBean().argsJson.optInt("timeout");
        boolean withCredentials = jsHandler.jsBean().argsJson.optBoolean("withCredentials", false);
        String data = jsHandler.jsBean().argsJson.optString("data");

        if (TextUtils.isEmpty(url)) {
            reportError(-1, "url is empty");
            return;
        }

        SharkApi sharkApi = SharkRetrofitProvider.getInstance().getRetrofit().create(SharkApi.class);
        SharkCallback callback = new SharkCallback();
        String cookies = "";
        // Cookies stay "" unless credentials are requested and the target shares the page's
        // origin.
        if (withCredentials && isSameOrigin(url)) {
            cookies = getCookies(url);
        }

        if ("post".equalsIgnoreCase(method)) {
            // A content type containing "json", such as "application/json", sends the data parsed
            // as a JSONObject; invalid JSON reports -1 and sends nothing.
            if (TextUtils.isEmpty(contentType) || !contentType.toLowerCase().contains("json")) {
                sharkApi.doPost(url, contentType, cookies, data).enqueue(callback);
            } else {
                try {
                    sharkApi.doPost(url, contentType, cookies, new JSONObject(data)).enqueue(callback);
                } catch (JSONException e) {
                    reportError(-1, "data is not valid json");
                }
            }
        } else {
            sharkApi.doGet(url, cookies).enqueue(callback);
        }
    }

    private boolean isEnvReady() {
        return RawCallFactoryHolder.getFactory() != null
                && RawCallFactoryHolder.getFactory().createFactory() != null;
    }

    private void reportError(final int code, final String reason) {
        jsHandler.jsCallbackError(code, reason);
    }

    private boolean isSameOrigin(String url) {
        // A null page URL becomes the string "null", whose parsed host is null, so the check
        // returns false. Ports must match exactly, and Uri.getPort is -1 when none is written.
        Uri page = Uri.parse(String.valueOf(jsHandler.jsHost().getWebView().getUrl()));
        Uri target = Uri.parse(url);
        return page.getHost() != null && TextUtils.equals(page.getScheme(), target.getScheme())
                && TextUtils.equals(page.getHost(), target.getHost()) && page.getPort() == target.getPort();
    }

    private String getCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    private class SharkCallback implements Callback<ResponseBody> {

        @Override
        public void onResponse(Call<ResponseBody> call,
                Response<ResponseBody> response) {

            try {
                if (response == null) {
                    reportError(-500, "network error");
                    return;
                }
                JSONObject resultJson = new JSONObject();
                JSONObject resJson = new JSONObject();

                ResponseBody body = response.body();
                if (body != null) {
                    // For example, a declared length of 2,000,000 exceeds 1,048,576 and is
                    // reported as -501.
                    if (body.contentLength() > (1024 * 1024)) {
                        body.close();
                        reportError(-501, "response size over 1MB");
                        return;
                    }
                    try {
                        resJson.put("responseText", readStream(body.source()));
                    } finally {
                        // Closed in finally so the body is released even if reading or JSON
                        // building throws.
                        body.close();
                    }
                } else {
                    resJson.put("responseText", "");
                }

                resJson.put("status", response.code());
                resJson.put("statusText", "");
                resJson.put("responseHeader", toJsonHeaders(response.headers()));
                resultJson.put("res", resJson);

                // The page receives its result before cookies are synced, so cookie failures
                // cannot change what it sees.
                jsHandler.jsCallback(resultJson);

                if (response.headers() != null && response.headers().size() > 0) {
                    for (Header header : response.headers()) {
                        // Header names are compared in lower case, so "Set-Cookie" and
                        // "set-cookie" both match.
                        if (TextUtils.equals("set-cookie", header.getName().toLowerCase())) {
                            syncCookies(header.getValue());
                        }
                    }
                }

            } catch (Exception e) {
                reportError(-500, e.getMessage());
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // The Throwable is not passed on; every transport failure reports the same -1 message.
            reportError(-1, "internal error");
        }
    }

    /**
     * Reads in 512-byte chunks and decodes with the platform default charset; the result is
     * assigned only after a complete read, so a read error returns "".
     */
    private String readStream(InputStream inStream) {
        String result = "";
        if (inStream != null) {
            byte[] b = new byte[512];
            int len;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            try {
                while ((len = inStream.read(b)) != -1) {
                    outStream.write(b, 0, len);
                }
                result = outStream.toString();
            } catch (IOException e) {
                //ignore
            }
        }

        return result;
    }

    private void syncCookies(String cookiesHeader) {
        if (!TextUtils.isEmpty(cookiesHeader)) {
            List<HttpCookie> cookies = null;
            try {
                cookies = HttpCookie.parse(cookiesHeader);
            } catch (Exception ignored) {
            }
            // Cookies are stored for the host of the original url argument; if parsing fails, null
            // is passed as the cookie list.
            CookieHelper.setDomainCookies(Uri.parse(jsHandler.jsBean().argsJson.optString("url")).getHost(), cookies);
        }
    }

    private JSONObject toJsonHeaders(List<Header> headers) {
        JSONObject headerJson = new JSONObject();
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                try {
                    // A repeated header name overwrites the earlier value, so only the last
                    // Set-Cookie appears here, although the loop in onResponse syncs each one.
                    headerJson.put(header.getName(), header.getValue());
                } catch (JSONException e) {
                    //ignore
                }

            }
        }

        return headerJson;
    }
}
