/*
 * Keeps a process-wide context and main handler set by init; requestUpdate uses the context and
 * both methods use the handler. sendRequest returns the kept OneID at once. When that id is empty
 * or AppUtil reports its last time expired, it starts a thread that posts the request body;
 * success stores the id and the time and posts the id to each callback on the handler. The sending
 * flag lets only one such request run at a time. requestUpdate PUTs the device info with retries;
 * when the response carries a unionId, it stores it and posts it to the listeners.
 */
package com.meituan.android.common.unionid.oneid;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.cache.OneIdPrefs;
import com.meituan.android.common.unionid.oneid.cache.StringCallback;
import com.meituan.android.common.unionid.oneid.cache.StringListener;
import com.meituan.android.common.unionid.oneid.callback.EventReporter;
import com.meituan.android.common.unionid.oneid.device.AppUtil;
import com.meituan.android.common.unionid.oneid.info.DeviceInfo;
import com.meituan.android.common.unionid.oneid.network.ApiResponse;
import com.meituan.android.common.unionid.oneid.network.HttpRequestTool;
import com.meituan.android.common.unionid.oneid.network.NetworkRequestHandler;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Gets the OneID from the server and keeps it in the prefs. A request answers at once with the
 * kept id and asks the server in the background when there is none yet or it is from an earlier
 * day; one request runs at a time. Results reach the callers on the main thread.
 */
class OneIdScheduler {
    private static final String ONEID_PATH = "oneid";
    private static final String DEVICE_PATH = "device";
    private static String serverUrl = "http://api-unionid.example/unionid/";
    private static Context context;
    private static Handler mainHandler;
    /**
     * Set by compareAndSet before a request thread starts and cleared after fetchUnionId returns;
     * while it is true, further calls only return the kept id.
     */
    private static final AtomicBoolean sending = new AtomicBoolean(false);

    static void init(Context ctx, Handler handler) {
        context = ctx.getApplicationContext();
        mainHandler = handler;
    }

    /**
     * The OneID server's address; the request paths are resolved against it.
     */
    static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * params: os, appId, appVersion, uuId and, when given, extra.
     */
    static String sendRequest(Context ctx, final NetworkRequestHandler client, final List<StringCallback> callbacks, String[] params) {
        final OneIdPrefs prefs = OneIdPrefs.getInstance(ctx);
        String oneId = prefs.getOneId();
        boolean fresh = !TextUtils.isEmpty(oneId) && !AppUtil.isExpired(prefs.getLastTime());
        // The request is skipped in three cases: no client, a kept id that is still fresh, or
        // another request already in flight. Each case returns the kept id, which may be empty.
        if (client == null || fresh || !sending.compareAndSet(false, true)) {
            return oneId;
        }
        final JSONObject body = new JSONObject();
        // If params has fewer than four entries, these puts throw; the catch then lets the body go
        // out with only the fields put so far.
        try {
            body.put("os", params[0]);
            body.put("appId", params[1]);
            body.put("appVersion", params[2]);
            body.put("uuid", params[3]);
            if (params.length > 4) {
                body.put("extra", params[4]);
            }
            body.put("localId", AppUtil.getOrCreateId(ctx));
        } catch (Exception ignored) {
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.fetchUnionId(serverUrl + ONEID_PATH, body.toString(), new NetworkRequestHandler.UnionIdCallback() {
                    @Override
                    public void onSuccess(final String unionId) {
                        prefs.setOneId(unionId);
                        prefs.setLastTime(System.currentTimeMillis());
                        for (final StringCallback callback : callbacks) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(unionId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError() {
                        EventReporter.reportEvent("oneid", "request failed", body);
                    }
                }, HttpRequestTool.METHOD_POST);
                // The flag is cleared once fetchUnionId returns, whichever callback ran, so the
                // next sendRequest may start a new request.
                sending.set(false);
            }
        }, "oneid").start();
        return oneId;
    }

    /**
     * Uploads the device info; the id the server answers goes to the listeners.
     */
    static void requestUpdate(final DeviceInfo deviceInfo, NetworkRequestHandler client, final List<StringListener> listeners) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = NetworkRequestHandler.postWithRetry(context, serverUrl + DEVICE_PATH,
                        deviceInfo.toJson(), HttpRequestTool.METHOD_PUT);
                // Any missing piece (no response, a non-zero code, no data or no unionId key) ends
                // the thread without storing anything or notifying.
                if (response == null || response.code != 0 || response.data == null || !response.data.has("unionId")) {
                    return;
                }
                final String unionId = response.data.get("unionId").getAsString();
                // Only the id is stored here; unlike sendRequest, the last time is not updated.
                OneIdPrefs.getInstance(context).setOneId(unionId);
                for (final StringListener listener : listeners) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onValue(unionId);
                        }
                    });
                }
            }
        }, "oneid-update").start();
    }
}
