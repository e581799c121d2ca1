/*
 * Keeps a process-wide context and main-thread handler set by init, which must run before any
 * other call because fetch and deliver read them. A fetch sends the stored id and the device info
 * through the sender. A non-empty answer is saved and, when listeners were given, posted to them
 * on the handler's thread. notifyListeners skips the network when an id is already stored.
 */
package com.meituan.android.common.unionid;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the unionId through a sender, stores it and hands it to the listeners. The request body
 * is {"unionid": the stored one or "", "data": the device info as a JSON string}.
 */
class UnionIdCore {
    private static String serverUrl = "http://api-unionid.example/unionid/android/v1";
    private static Context context;
    private static Handler mainHandler;

    static void init(Context ctx, Handler handler) {
        // Only the application context is kept in this static field, so an activity passed in is
        // not held.
        context = ctx.getApplicationContext();
        mainHandler = handler;
    }

    /**
     * The unionId server's address.
     */
    static void setServerUrl(String url) {
        serverUrl = url;
    }

    static void fetchUnionId(EnvironmentInfo environmentInfo, UnionIdSender sender) {
        // With no listeners, the answer is only stored.
        fetch(environmentInfo, sender, null);
    }

    /**
     * Listeners get the stored unionId, or, when there is none yet, the fetched one.
     */
    static void notifyListeners(EnvironmentInfo environmentInfo, UnionIdSender sender, List<UnionIdListener> listeners) {
        String unionId = getLocalUnionId(context);
        if (!TextUtils.isEmpty(unionId)) {
            deliver(listeners, unionId);
        } else {
            fetch(environmentInfo, sender, listeners);
        }
    }

    static String getLocalUnionId(Context ctx) {
        return UnionIdStore.getInstance(ctx).getUnionId();
    }

    static void saveUnionId(Context ctx, String unionId) {
        UnionIdStore.getInstance(ctx).saveUnionId(unionId);
    }

    private static void fetch(EnvironmentInfo environmentInfo, UnionIdSender sender, final List<UnionIdListener> listeners) {
        Map<String, Object> body = new HashMap<>();
        body.put("unionid", getLocalUnionId(context));
        body.put("data", new JSONObject(environmentInfo.getDeviceInfo()).toString());
        sender.send(serverUrl, body, new UnionIdSender.UnionIdCallback() {
            @Override
            public void onUnionIdReceived(String unionId) {
                // An empty answer is ignored: nothing is saved and no listener is called.
                if (TextUtils.isEmpty(unionId)) {
                    return;
                }
                saveUnionId(context, unionId);
                if (listeners != null) {
                    deliver(listeners, unionId);
                }
            }
        });
    }

    private static void deliver(List<UnionIdListener> listeners, final String unionId) {
        // The list is copied before posting, so later changes to the caller's list don't affect
        // this delivery.
        final List<UnionIdListener> targets = new ArrayList<>(listeners);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UnionIdListener listener : targets) {
                    listener.onUnionIdReceived(unionId);
                }
            }
        });
    }
}
