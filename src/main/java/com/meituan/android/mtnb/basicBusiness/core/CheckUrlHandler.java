/*
 * Answers a page's init call by deciding whether its current URL is allowed. If the WebView's URL
 * host is a trusted domain, a valid result is posted at once. Otherwise the arguments are parsed
 * as SignatureParams and a signature request is sent from a background executor, while handle
 * returns "checking..." with status 12. The later outcome is posted as a CheckResult: code 0 with
 * the server's valid flag, or code 1 with an "http execute error" message.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BridgeManager;
import com.meituan.android.mtnb.WebViewJsHandler;
import com.meituan.android.mtnb.basicBusiness.core.service.SignatureService;
import com.meituan.android.mtnb.domain.DomainChecker;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验当前页面安全域名，非可信域名时请求服务端签名校验
 */
public class CheckUrlHandler extends WebViewJsHandler {
    @Override
    protected Object handle(JsMessage msg) {
        // A null bridge or WebView, a URL that fails to parse, or an empty host all fall through
        // to the signature check instead of failing.
        JsBridge bridge = getBridge();
        if (bridge != null) {
            WebView webView = bridge.getWebView();
            if (webView != null) {
                String url = webView.getUrl();
                Uri uri = null;
                try {
                    uri = Uri.parse(url);
                } catch (Exception e) {

                }
                if (uri != null) {
                    String host = uri.getHost();
                    if (!TextUtils.isEmpty(host) && DomainChecker.isTrustedDomain(host)) {
                        msg.setStatus(10);
                        CheckResult response = new CheckResult();
                        DomainCheck check = new DomainCheck();
                        check.setValid(true);
                        response.setCode(0);
                        response.setMessage("OK");
                        response.setData(check);
                        // The result goes out through postResult, and handle returns null on this
                        // path.
                        postResult(msg, response);
                        return null;
                    }
                }
            }
        }
        // Parse failures are answered at once with an error reply, and no check starts.
        try {
            Gson gson = new Gson();
            SignatureParams signatureParams = gson.fromJson(jsMessage.getArgs(), SignatureParams.class);
            requestSignatureCheck(signatureParams);
        } catch (Exception e) {
            msg.setStatus(10);
            replyError(msg, e.getMessage());
            return null;
        }
        msg.setStatus(12);
        return "checking...";
    }

    /**
     * The task runs on the background executor. Null params make it do nothing, so no reply is
     * ever posted.
     */
    private void requestSignatureCheck(final SignatureParams params) {
        BridgeManager.BackgroundExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (params != null) {
                    final JsMessage response = new JsMessage();
                    response.setStatus(10);
                    SignatureService service = new SignatureService();
                    // The request keys differ from the JSON field names: noncestr, ts, url and
                    // sign. ts is the timestamp as decimal text, so 42 becomes "42".
                    Map<String, String> signatureMap = new HashMap<>();
                    signatureMap.put("noncestr", params.getNonceStr());
                    signatureMap.put("ts", String.valueOf(params.getTimestamp()));
                    signatureMap.put("url", params.getUrl());
                    signatureMap.put("sign", params.getSign());
                    service.requestSignature(signatureMap).enqueue(new Callback<SignatureResponse>() {
                        @Override
                        public void onResponse(Call<SignatureResponse> call, Response<SignatureResponse> response1) {
                            // Only a successful response with a body and a non-null result yields
                            // code 0. Every other response gets the "data null" error.
                            if (response1 != null && response1.isSuccessful() && response1.body() != null) {
                                SignatureResponse signatureResponse = response1.body();
                                if (signatureResponse != null && signatureResponse.result != null) {
                                    CheckResult checkResult = new CheckResult();
                                    DomainCheck check = new DomainCheck();
                                    check.setValid(signatureResponse.result.valid);
                                    checkResult.setCode(0);
                                    checkResult.setMessage("OK");
                                    checkResult.setData(check);
                                    postResult(response, checkResult);
                                } else {
                                    replyError(response, "data null");
                                }
                            } else {
                                replyError(response, "data null");
                            }
                        }

                        @Override
                        public void onFailure(Call<SignatureResponse> call, Throwable t) {
                            // Network or conversion failures post code 1 with the throwable's
                            // message, which may be null.
                            replyError(response, t.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a code-1 CheckResult with no data and posts it on the given message. For example,
     * errorMsg "timeout" gives "http execute error: timeout". Argument parse errors in handle also
     * go through here and share that prefix.
     */
    private void replyError(JsMessage response, String errorMsg) {
        CheckResult checkResult = new CheckResult();
        checkResult.setCode(1);
        checkResult.setMessage("http execute error: " + errorMsg);
        postResult(response, checkResult);
    }

    /**
     * Gson target for the init arguments. Its field names must match the JSON keys.
     */
    public static class SignatureParams {
        String nonceStr;
        long timestamp;
        String url;
        String sign;

        public String getNonceStr() {
            return nonceStr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getUrl() {
            return url;
        }

        public String getSign() {
            return sign;
        }
    }

    public static class DomainCheck {
        boolean valid;

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }

    /**
     * Server body shape: the verdict is nested under result.
     */
    public static class SignatureResponse {
        DomainCheck result;
    }

    /**
     * Payload posted to the page: code 0 with data on success, or code 1 with only a message on
     * errors.
     */
    public static class CheckResult {
        int code;
        String message;
        DomainCheck data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public DomainCheck getData() {
            return data;
        }

        public void setData(DomainCheck data) {
            this.data = data;
        }
    }
}
