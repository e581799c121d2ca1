/*
 * Registers one method, send, under the proxy module. ProxySendRequest parses the page's arguments
 * into url, method, headers and body, builds a retrofit service on the page's url, and starts the
 * request asynchronously. The call itself returns "sending..." with status 12. The network
 * callback later posts a second message with status 10 that carries the HTTP status and body.
 */
package com.meituan.android.mtnb.basicBusiness.proxy;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BridgeManager;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.ModuleBase;
import com.meituan.android.mtnb.WebViewJsHandler;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The proxy module: send makes the page's HTTP request natively, through the call factory
 * BridgeManager was given, and answers the status and body.
 */
public class ProxyHandler extends ModuleBase {
    public ProxyHandler() throws Exception {
    }

    @Override
    protected String getName() {
        return "proxy";
    }

    @Override
    protected void registerHandlers() throws Exception {
        register("send", ProxySendRequest.class);
    }

    public static class ProxySendRequest extends WebViewJsHandler {
        @Override
        protected Object handle(JsMessage msg) {
            ProxyData data = null;
            try {
                // Malformed JSON is swallowed, which leaves data null and takes the url null
                // branch below.
                data = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), ProxyData.class);
            } catch (Exception e) {
            }
            if (data == null || TextUtils.isEmpty(data.url)) {
                ProxyResult result = new ProxyResult();
                result.code = 1;
                result.message = "url null";
                msg.setStatus(10);
                return result;
            }
            // A missing header map becomes an empty one, so the Content-Type lookup and the
            // HeaderMap parameter always get a map.
            Map<String, String> headers = data.headers != null ? data.headers : new HashMap<String, String>();
            ProxyService service = BridgeManager.createRetrofit(data.url).create(ProxyService.class);
            Call<ResponseBody> call;
            // Only POST, in any letter case, sends a body; any other or missing method string is
            // sent as GET.
            if ("POST".equalsIgnoreCase(data.method)) {
                // The Content-Type lookup matches the header name exactly, and without that key
                // the body is labelled application/json. A null body posts zero bytes.
                String contentType = headers.containsKey("Content-Type") ? headers.get("Content-Type") : "application/json";
                byte[] body = data.body != null ? data.body.getBytes(StandardCharsets.UTF_8) : new byte[0];
                call = service.post(data.url, headers, RequestBodyBuilder.build(body, contentType));
            } else {
                call = service.get(data.url, headers);
            }
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ProxyResult result = new ProxyResult();
                    // Non-2xx responses still answer code 0 and put the error body in body; a 404,
                    // for example, gives code 0 and status 404.
                    ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                    result.code = 0;
                    result.message = "ok";
                    result.status = response.code();
                    result.body = body != null ? body.string() : null;
                    reply(result);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ProxyResult result = new ProxyResult();
                    // A transport failure answers code 1 with the exception message appended, and
                    // status stays 0.
                    result.code = 1;
                    result.message = "http execute error: " + t.getMessage();
                    reply(result);
                }
            });
            msg.setStatus(12);
            return "sending...";
        }

        /**
         * The new JsMessage has no callback id, so postResult copies the original call's id onto
         * it before the listeners see it.
         */
        private void reply(ProxyResult result) {
            JsMessage response = new JsMessage();
            response.setStatus(10);
            postResult(response, result);
        }
    }

    interface ProxyService {
        @GET
        Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers);

        @POST
        Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    static class ProxyData {
        String url;
        String method;
        Map<String, String> headers;
        String body;
    }

    static class ProxyResult extends JsResponse {
        int status;
        String body;
    }
}
