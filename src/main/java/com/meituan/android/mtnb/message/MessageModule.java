/*
 * Keeps one process-wide map from message name to weakly held bridges, shared by every
 * MessageModule instance and guarded by the class lock of the two synchronized statics. One
 * handler class serves subscribe, unsubscribe and publish, choosing by method name. publish
 * encodes one message and sends it to each live subscriber, including the publishing page when it
 * subscribed.
 */
package com.meituan.android.mtnb.message;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.ModuleBase;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewJsHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The message module: pages subscribe to a message name, and a message one page publishes reaches
 * every page subscribed to its name, as {"handlerId": name, "data": data}.
 */
public class MessageModule extends ModuleBase {
    /**
     * Weak references let a closed page's bridge be collected without unsubscribing; the next
     * subscribe or unsubscribe for that name prunes the entries whose bridge is gone.
     */
    private static final Map<String, List<WeakReference<WebViewBridge>>> subscribers = new HashMap<>();

    public MessageModule() throws Exception {
    }

    @Override
    protected String getName() {
        return "message";
    }

    @Override
    protected void registerHandlers() throws Exception {
        register("subscribe", MessageRequest.class);
        register("unsubscribe", MessageRequest.class);
        register("publish", MessageRequest.class);
    }

    static synchronized void subscribe(String name, WebViewBridge bridge, boolean subscribed) {
        List<WeakReference<WebViewBridge>> bridges = subscribers.get(name);
        // Even an unsubscribe for a name never used creates an empty list for it.
        if (bridges == null) {
            bridges = new ArrayList<>();
            subscribers.put(name, bridges);
        }
        for (Iterator<WeakReference<WebViewBridge>> it = bridges.iterator(); it.hasNext(); ) {
            WebViewBridge item = it.next().get();
            // Dropping the caller's existing entry first keeps each bridge at most once per name,
            // so a page that subscribes twice still receives each message once.
            if (item == null || item == bridge) {
                it.remove();
            }
        }
        if (subscribed) {
            bridges.add(new WeakReference<>(bridge));
        }
    }

    static synchronized void publish(String name, JsonElement data) {
        List<WeakReference<WebViewBridge>> bridges = subscribers.get(name);
        // Publishing a name with no list sends nothing, yet the publisher still gets code 0.
        if (bridges == null) {
            return;
        }
        JsMessage message = new JsMessage();
        message.setCallbackId(name);
        message.setData(data);
        // The message is encoded once and sent unchanged; cleared references are skipped here but
        // not removed.
        String encoded = JsHandlerBase.encodeMessage(message);
        for (WeakReference<WebViewBridge> ref : bridges) {
            WebViewBridge bridge = ref.get();
            if (bridge != null) {
                bridge.sendMessage(encoded);
            }
        }
    }

    public static class MessageRequest extends WebViewJsHandler {
        @Override
        protected Object handle(JsMessage msg) {
            MessageData data = null;
            try {
                data = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), MessageData.class);
            } catch (Exception e) {
            }
            JsResponse response = new JsResponse();
            WebViewBridge bridge = getBridge();
            // A missing bridge also answers name null, even when a name is present.
            if (data == null || TextUtils.isEmpty(data.name) || bridge == null) {
                response.code = 1;
                response.message = "name null";
            } else {
                if ("publish".equals(msg.getMethodName())) {
                    publish(data.name, data.data);
                } else {
                    subscribe(data.name, bridge, "subscribe".equals(msg.getMethodName()));
                }
                response.code = 0;
                response.message = "ok";
            }
            msg.setStatus(10);
            return response;
        }
    }

    static class MessageData {
        String name;
        JsonElement data;
    }
}
