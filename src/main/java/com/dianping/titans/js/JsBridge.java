package com.dianping.titans.js;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.js.handlers.AlertHandler;
import com.dianping.titans.js.handlers.CaptureScreenHandler;
import com.dianping.titans.js.handlers.CloseViewHandler;
import com.dianping.titans.js.handlers.ConfirmDialogHandler;
import com.dianping.titans.js.handlers.DelegatingJsHandler;
import com.dianping.titans.js.handlers.ForwardingJsHandler;
import com.dianping.titans.js.handlers.JsHandler;
import com.dianping.titans.js.handlers.ScreenWakeLockHandler;
import com.dianping.titans.shark.SharkAjaxHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The page's bridge: a call comes in as prompt("js://_?method=NAME&args=JSON&callbackId=ID") and
 * is answered, like a published event, by a script run in the page.
 */
public class JsBridge {

    private static final Map<String, Class<?>> registry = new ConcurrentHashMap<>();

    /**
     * Names of the form "namespace.method" that the app allows besides JsApiWhitelist.
     */
    private static Set<String> d = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Hosts whose pages have called the bridge; published events go to each one still alive.
     */
    private static final Set<JsHost> hosts = Collections.newSetFromMap(new WeakHashMap<JsHost, Boolean>());

    // The container's own calls; the app may register others, or replace these, by name.
    static {
        register("alert", AlertHandler.class);
        register("confirm", ConfirmDialogHandler.class);
        register("captureScreen", CaptureScreenHandler.class);
        register("closeView", CloseViewHandler.class);
        register("screenWakeLock", ScreenWakeLockHandler.class);
        register("ajax", SharkAjaxHandler.class);
    }

    public static void register(String method, Class<?> handlerClass) {
        registry.put(method, handlerClass);
    }

    public static boolean isRegistered(String method) {
        return !TextUtils.isEmpty(method) && registry.containsKey(method);
    }

    /**
     * Builds the handler for one prompt message. A method that is not registered, or has a
     * namespace that is not allowed, gets a ForwardingJsHandler.
     */
    public static JsHandler createHandler(JsHost jsHost, String message) {
        JsBean bean = new JsBean();
        try {
            Uri uri = Uri.parse(message);
            bean.method = uri.getQueryParameter("method");
            bean.callbackId = uri.getQueryParameter("callbackId");
            String args = uri.getQueryParameter("args");
            bean.argsJson = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
        } catch (Exception e) {
            bean.argsJson = new JSONObject();
        }

        JsHandler handler = null;
        Class<?> handlerClass = isAllowed(bean.method) ? registry.get(bean.method) : null;
        if (handlerClass != null) {
            try {
                handler = (JsHandler) handlerClass.newInstance();
            } catch (Exception e) {
                handler = null;
            }
        } else if (jsHost != null && bean.method != null && jsHost.getBridgeHandler(bean.method) != null) {
            handler = new DelegatingJsHandler(jsHost.getBridgeHandler(bean.method));
        }
        if (handler == null) {
            handler = new ForwardingJsHandler();
        }
        handler.setJsHost(jsHost);
        handler.setJsBean(bean);
        if (jsHost != null) {
            synchronized (hosts) {
                hosts.add(jsHost);
            }
        }
        return handler;
    }

    /**
     * Runs a call; the host keeps the handler for its activity results and its end.
     */
    public static void exec(JsHost jsHost, JsHandler handler) {
        if (jsHost != null) {
            jsHost.addJsHandler(handler);
        }
        handler.exec();
    }

    /**
     * Sends an event, such as {"action":"loginSuccess"}, to every live page.
     */
    public static void publish(JSONObject event) {
        String script = publishScript(event);
        synchronized (hosts) {
            for (JsHost host : hosts) {
                if (host != null && host.isHostAlive()) {
                    host.evaluateScript(script);
                }
            }
        }
    }

    public static String publishScript(JSONObject event) {
        return "javascript:window.TitansX&&TitansX._publish(" + event + ")";
    }

    public static String callbackScript(String callbackId, JSONObject result) {
        return "javascript:window.TitansX&&TitansX._callback(" + JSONObject.quote(callbackId == null ? "" : callbackId)
                + "," + (result == null ? new JSONObject() : result) + ")";
    }

    private static boolean isAllowed(String method) {
        if (method == null) {
            return false;
        }
        return method.indexOf('.') < 0 || JsApiWhitelist.apiWhitelist.contains(method) || d.contains(method);
    }
}
