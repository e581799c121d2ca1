/*
 * Sends form POSTs to the Yoda verify API through one shared OkHttp client and returns parsed
 * YodaResult values. The public methods only choose a path and parameters, and all of them go
 * through post. post adds request_code, action and a token, enqueues the call, parses the body
 * with Gson and sorts it into a result or an error. deliver then runs the callback on the main
 * thread. loadCaptcha wraps its caller's callback to turn the result's Base64 image into a Bitmap.
 */
package com.meituan.android.yoda.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.data.TokenCache;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.provider.YodaConfig;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls the verify API at YodaConfig's base address. Every answer is a YodaResult; one with a
 * status other than 1 and an error is delivered as that error. Callbacks run on the main thread.
 */
public final class NetworkClient {
    private static final String TAG = NetworkClient.class.getSimpleName();
    /**
     * Single shared instance; the OkHttp client, main-thread handler and Gson are created once
     * with it.
     */
    private static final NetworkClient instance = new NetworkClient();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private NetworkClient() { }

    public static NetworkClient getInstance() {
        return instance;
    }

    /**
     * 获取验证信息：action、riskLevel等
     */
    public void fetchVerifyInfo(String requestCode, RequestCallback<YodaResult> callback) {
        // No action and no extra parameters; only request_code and, when configured, token are
        // sent.
        post("v2/info", requestCode, null, null, callback);
    }

    /**
     * 某一验证类型的信息请求，如发送短信、语音验证码，或获取prompt
     */
    public void request(String tag, int type, String action, String requestCode, Map<String, String> params,
                        RequestCallback<YodaResult> callback) {
        YodaLog.logFailure(TAG, tag + " request " + type);
        // The path includes the type, e.g. type 71 posts to v2/71/info.
        post("v2/" + type + "/info", requestCode, action, params, callback);
    }

    public void verify(String tag, int type, String action, String requestCode, String fingerprint,
                       Map<String, String> params, RequestCallback<YodaResult> callback) {
        YodaLog.logFailure(TAG, tag + " verify " + type);
        // Copies the caller's map, or starts an empty one for null, so adding the fingerprint
        // never changes the caller's map.
        Map<String, String> verifyParams = params == null ? new HashMap<>() : new HashMap<>(params);
        // Overwrites any fingerprint entry already in params.
        verifyParams.put("fingerprint", fingerprint);
        post("v2/" + type + "/verify", requestCode, action, verifyParams, callback);
    }

    public void loadCaptcha(String requestCode, String action, final RequestCallback<CaptchaBitmapResult> callback) {
        post("v2/captcha", requestCode, action, null, new RequestCallback<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                CaptchaBitmapResult captcha = new CaptchaBitmapResult();
                // Without an image key the bitmap stays null and the caller gets the image error,
                // not a result.
                if (result.data != null && result.data.get("image") != null) {
                    byte[] image = Base64.decode(String.valueOf(result.data.get("image")), Base64.DEFAULT);
                    // decodeByteArray returns null for bytes it cannot decode, which also ends in
                    // the image error.
                    captcha.bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    Object title = result.data.get("title");
                    // The title is optional; a missing one stays null.
                    captcha.title = title == null ? null : String.valueOf(title);
                }
                if (captcha.bitmap == null) {
                    callback.onError(code, YodaUtils.newImageError());
                } else {
                    callback.onSuccess(code, captcha);
                }
            }

            @Override
            public void onError(String code, Error error) {
                callback.onError(code, error);
            }
        });
    }

    private void post(String path, final String requestCode, String action, Map<String, String> params,
                      final RequestCallback<YodaResult> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty fields rather than dropped.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // request_code is always sent, empty when null; action only when given.
        form.add("request_code", requestCode == null ? "" : requestCode);
        if (action != null) {
            form.add("action", action);
        }
        // A token field is sent only when a value provider is configured; its value is read from
        // TokenCache and sent empty when there is none.
        if (YodaConfig.getInstance().getValueProvider() != null) {
            String token = TokenCache.getInstance().getValue();
            form.add("token", token == null ? "" : token);
        }
        // Base URL and path are joined as is, so the base must end with '/' to yield .../v2/info.
        Request request = new Request.Builder().url(YodaConfig.getInstance().getBaseUrl() + path)
                .post(form.build()).build();
        // enqueue runs the call off the main thread; both outcomes go through deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(requestCode, null, YodaUtils.newErrorFromThrowable(e), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                YodaResult result = null;
                try {
                    // An unparsable or empty body leaves result null; the exception is only
                    // logged.
                    result = gson.fromJson(response.body().string(), YodaResult.class);
                } catch (Exception e) {
                    YodaLog.logError(TAG, "parse: " + e);
                } finally {
                    // The response is closed in every case, after the body has been read.
                    response.close();
                }
                if (result == null) {
                    deliver(requestCode, null, YodaUtils.newParseError(), callback);
                } else if (result.status != 1 && result.error != null) {
                    deliver(requestCode, null, result.error, callback);
                } else {
                    deliver(requestCode, result, null, callback);
                }
            }
        });
    }

    private void deliver(final String requestCode, final YodaResult result, final Error error,
                         final RequestCallback<YodaResult> callback) {
        // Callbacks run on the main thread, and exactly one of onError and onSuccess is called per
        // delivery.
        mainHandler.post(() -> {
            if (error != null) {
                callback.onError(requestCode, error);
            } else {
                callback.onSuccess(requestCode, result);
            }
        });
    }

    public static class CaptchaBitmapResult {
        public Bitmap bitmap;
        public String title;
    }
}
