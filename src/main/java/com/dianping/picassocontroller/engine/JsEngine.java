package com.dianping.picassocontroller.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dianping.jscore.JSExecutor;
import com.dianping.jscore.Value;
import com.dianping.picassocontroller.PicassoJsRegistry;
import com.dianping.picassocontroller.bridge.PicassoJsExecutor;
import com.dianping.picassocontroller.monitor.TimingAnchor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The one JS VM of the process, on its own looper thread; every call into it is made on that
 * thread. Scripts call native modules through the "nativeCallback" function (PicassoJsExecutor),
 * native code calls script functions through callJSMethod.
 */
public class JsEngine {
    public static final String NATIVE_CALLBACK = "nativeCallback";

    private static JsEngine instance;

    private final HandlerThread thread;
    private final Handler handler;
    private final JSExecutor executor;
    private final Map<String, String> loadedModules = new HashMap<>();

    private JsEngine() {
        thread = new HandlerThread("picasso-js");
        thread.start();
        handler = new Handler(thread.getLooper());
        executor = new JSExecutor();
        executor.addJavaScriptInterface(NATIVE_CALLBACK, new PicassoJsExecutor());
    }

    /**
     * A new engine replaces one whose thread has ended.
     */
    public static synchronized JsEngine getInstance(Context context) {
        if (instance == null || !instance.thread.isAlive()) {
            instance = new JsEngine();
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public Looper getJSLooper() {
        return thread.getLooper();
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isJsThread() {
        return Looper.myLooper() == thread.getLooper();
    }

    public JSExecutor getExecutor() {
        return executor;
    }

    public TimingAnchor createTimingAnchor() {
        return new TimingAnchor();
    }

    /**
     * Calls a script function; JSON arguments go as their text, null as undefined.
     */
    public Value callJSMethod(String method, Object[] args) {
        Value[] values = new Value[args == null ? 0 : args.length];
        for (int i = 0; i < values.length; i++) {
            Object arg = args[i];
            if (arg == null || arg == JSONObject.NULL) {
                values[i] = new Value();
            } else if (arg instanceof Boolean) {
                values[i] = new Value((Boolean) arg);
            } else if (arg instanceof Number) {
                values[i] = new Value(((Number) arg).doubleValue());
            } else {
                values[i] = new Value(String.valueOf(arg));
            }
        }
        return executor.executeFunction(method, values);
    }

    /**
     * Loads the registered modules that are new or changed, and gives the script that creates the
     * controller hostId from js with the given arguments.
     */
    public String prepareController(String hostId, String js, Object[] args) {
        for (Map.Entry<String, String> module : PicassoJsRegistry.getModules().entrySet()) {
            if (!module.getValue().equals(loadedModules.get(module.getKey()))) {
                executor.execute(module.getValue(), module.getKey());
                loadedModules.put(module.getKey(), module.getValue());
            }
        }
        JSONArray arguments = new JSONArray();
        for (Object arg : args) {
            arguments.put(arg == null ? JSONObject.NULL : arg);
        }
        return "createPC(" + JSONObject.quote(hostId) + ", " + arguments + ", function () {\n" + js + "\n});";
    }

    public void runController(String script, String alias) {
        executor.execute(script, alias);
    }
}
