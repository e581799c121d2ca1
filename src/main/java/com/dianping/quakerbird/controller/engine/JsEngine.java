package com.dianping.quakerbird.controller.engine;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.dianping.jscore.JSExecutor;
import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.Value;
import com.dianping.quakerbird.QBService;
import com.dianping.quakerbird.controller.annotation.Module;
import com.dianping.quakerbird.controller.annotation.ModuleMethod;
import com.dianping.quakerbird.controller.callback.JsCallback;
import com.dianping.quakerbird.controller.host.JsHost;
import com.dianping.quakerbird.controller.module.TimerModule;
import com.dianping.quakerbird.controller.monitor.Tracer;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The controllers' JS VM, on its own looper thread; every call into it is made on that thread.
 * Controllers call the native modules through the "nativeCallback" function with [host name,
 * module, method, JSON argument, callback id].
 */
public class JsEngine {
    public static final String NATIVE_CALLBACK = "nativeCallback";
    private static final Class<?>[] MODULES = {TimerModule.class};

    private static JsEngine instance;

    private final HandlerThread thread;
    private final JSExecutor executor;
    private final Tracer tracer = new Tracer();
    private final Map<String, Object> modules = new HashMap<>();
    private final Gson gson = new Gson();

    private JsEngine() {
        thread = new HandlerThread("quakerbird-js");
        thread.start();
        executor = new JSExecutor();
        for (Class<?> moduleClass : MODULES) {
            try {
                modules.put(moduleClass.getAnnotation(Module.class).name(), moduleClass.newInstance());
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        executor.addJavaScriptInterface(NATIVE_CALLBACK, new JavaScriptInterface() {
            @Override
            public Value exec(Value[] params) {
                try {
                    return invokeModule(QBService.instance().getHost(params[0].string()), params[1].string(),
                            params[2].string(), params[3].string(), params[4].string());
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Value(false);
                }
            }
        });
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

    public Tracer getTracer() {
        return tracer;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public JSExecutor getExecutor() {
        return executor;
    }

    /**
     * Calls a script function; JSON arguments go as their text, null as undefined.
     */
    public Value call(String method, Object[] args) {
        Value[] values = new Value[args.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toValue(args[i]);
        }
        return executor.executeFunction(method, values);
    }

    private static Value toValue(Object arg) {
        if (arg instanceof Boolean || arg instanceof Number) {
            return arg instanceof Boolean ? new Value((Boolean) arg) : new Value(((Number) arg).doubleValue());
        }
        return arg == null || arg == JSONObject.NULL ? new Value() : new Value(String.valueOf(arg));
    }

    /**
     * The script that creates the controller hostName of page pageId with the given arguments.
     */
    public String createCall(String hostName, String pageId, Object[] args) {
        JSONArray arguments = new JSONArray();
        for (Object arg : args) {
            arguments.put(arg == null ? JSONObject.NULL : arg);
        }
        return "createPC(" + JSONObject.quote(hostName) + ", " + JSONObject.quote(pageId) + ", " + arguments + ");";
    }

    public void create(String script, String pageName) {
        executor.execute(script, pageName);
    }

    /**
     * Calls the module method with what its parameters ask for: the host, the callback, the
     * argument as JSONObject or as a class of its fields. A missing host, module or method gives
     * false.
     */
    private Value invokeModule(JsHost host, String module, String method, String args, String callbackId) throws Exception {
        Object target = modules.get(module);
        Method found = null;
        if (target != null) {
            for (Method candidate : target.getClass().getMethods()) {
                ModuleMethod name = candidate.getAnnotation(ModuleMethod.class);
                if (name != null && name.name().equals(method)) {
                    found = candidate;
                }
            }
        }
        if (host == null || found == null) {
            return new Value(false);
        }
        String json = args == null || args.isEmpty() ? "{}" : args;
        Class<?>[] types = found.getParameterTypes();
        Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (JsHost.class.isAssignableFrom(types[i])) {
                params[i] = host;
            } else if (types[i] == JsCallback.class) {
                params[i] = new JsCallback(callbackId);
            } else if (types[i] == JSONObject.class) {
                params[i] = new JSONObject(json);
            } else {
                params[i] = gson.fromJson(json, types[i]);
            }
        }
        return toValue(found.invoke(target, params));
    }
}
