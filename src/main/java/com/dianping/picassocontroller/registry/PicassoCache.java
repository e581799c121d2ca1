/*
 * Maps the module and method names used by scripts to annotated Java classes and methods, and
 * bridges arguments and results. The static block registers each class named in MODULES;
 * registerModule takes the module name from one of four module annotations and indexes the public
 * methods carrying one of four method annotations. invoke looks up the method, gets or creates the
 * module instance under the class lock, fills each parameter by its type, calls the method and
 * converts the result into a Value.
 */
package com.dianping.picassocontroller.registry;

import android.text.TextUtils;

import com.dianping.jscore.Value;
import com.dianping.picassocontroller.annotation.ExportMethod;
import com.dianping.picassocontroller.annotation.ExportModule;
import com.dianping.picassocontroller.annotation.JSMethod;
import com.dianping.picassocontroller.annotation.JSModule;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.tools.ValueSerializer;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The native modules scripts call, by module and method name, with the module and method classes
 * cached. The modules of the app are listed here and registered when the class loads; a module
 * marked stateless or singleton has one instance, any other one instance per host.
 */
public class PicassoCache {
    /**
     * Loaded by name in the static block; a class missing from the build is skipped, and one
     * without a module annotation is ignored by registerModule.
     */
    private static final String[] MODULES = {
            "com.dianping.picassocontroller.module.NavigatorModule",
            "com.dianping.picassocontroller.module.PickerModule",
            "com.dianping.picassocontroller.module.VCModule",
            "com.dianping.picassomodule.module.PMCacheModule",
            "com.dianping.picassomodule.module.PMEventsModule",
            "com.dianping.picassomodule.module.PMImageDownloadModule",
            "com.dianping.picassomodule.module.PMListDialogModule",
            "com.dianping.picassomodule.module.PMLogModule",
            "com.dianping.picassomodule.module.PMLoginModule",
            "com.dianping.picassomodule.module.PMMainBoardModule",
            "com.dianping.picassomodule.module.PMMapiModule",
            "com.dianping.picassomodule.module.PMMidasFeedbackModule",
            "com.dianping.picassomodule.module.PMModalModule",
            "com.dianping.picassomodule.module.PMNavigatorModule",
            "com.dianping.picassomodule.module.PMPhoneCallModule",
            "com.dianping.picassomodule.module.PMPicassoModule",
            "com.dianping.picassomodule.module.PMPopupModule",
            "com.dianping.picassomodule.module.PMShareModule",
            "com.dianping.picassomodule.module.PMStatisticsModule",
            "com.dianping.picassomodule.module.PMWhiteBoardModule",
            "com.dianping.kmmhd.base.picasso.DialogModule",
            "com.dianping.kmmhd.base.picasso.SystemUserModule",
    };

    /**
     * Module name to class; registering a second class under the same name replaces the first.
     */
    private static final Map<String, Class<?>> modules = new HashMap<>();
    private static final Map<Class<?>, Map<String, Method>> methods = new HashMap<>();
    /**
     * One instance per stateless or singleton module class, shared by every host.
     */
    private static final Map<Class<?>, Object> sharedInstances = new HashMap<>();
    /**
     * Per-host instances, read and written only under the class lock; weak keys let them be
     * collected once the host is unreachable.
     */
    private static final Map<PicassoHost, Map<Class<?>, Object>> hostInstances = new WeakHashMap<>();

    /**
     * Turns the script's JSON argument into a parameter class and a returned object back into
     * JSON; FieldAlias lets a field use another JSON key, and an empty alias keeps the field name.
     */
    private static final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            FieldAlias alias = field.getAnnotation(FieldAlias.class);
            return alias != null && !TextUtils.isEmpty(alias.value()) ? alias.value() : field.getName();
        }
    }).create();

    static {
        for (String name : MODULES) {
            try {
                registerModule(Class.forName(name));
            } catch (ClassNotFoundException e) {
                // a module of a part that is not in this build
            }
        }
    }

    /**
     * A class with none of the module annotations is not registered.
     */
    public static synchronized void registerModule(Class<?> moduleClass) {
        String name = moduleName(moduleClass);
        if (name == null) {
            return;
        }
        Map<String, Method> moduleMethods = new HashMap<>();
        // getMethods lists public methods only, inherited ones included, so an annotated
        // non-public method is never callable.
        for (Method method : moduleClass.getMethods()) {
            String methodName = methodName(method);
            if (methodName != null) {
                moduleMethods.put(methodName, method);
            }
        }
        modules.put(name, moduleClass);
        methods.put(moduleClass, moduleMethods);
    }

    /**
     * Calls the method with what its parameters ask for: the host, the argument (as Value,
     * JSONObject or a class of its fields) and a responder for callbackId. A missing host, module
     * or method gives false.
     */
    public static Value invoke(PicassoHost host, String module, String method, Value args, String callbackId) throws Exception {
        Object instance;
        Method target;
        // Lookup and instance creation share the class lock, so one host never gets two instances
        // of a module; the method itself runs outside the lock.
        synchronized (PicassoCache.class) {
            Class<?> moduleClass = modules.get(module);
            target = moduleClass == null ? null : methods.get(moduleClass).get(method);
            if (host == null || target == null) {
                return new Value(false);
            }
            instance = instance(host, moduleClass);
        }
        // Parameters are matched by type, not position. For example, setTitle(PicassoHost,
        // NavItemArgument, CallbackResponder) gets the host, the argument parsed by gson into
        // NavItemArgument, and a new responder for this host and callbackId.
        Class<?>[] types = target.getParameterTypes();
        Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // A parameter declared as a subtype of PicassoHost also gets the host; if the host is
            // of another class, the reflective call throws IllegalArgumentException.
            if (PicassoHost.class.isAssignableFrom(types[i])) {
                params[i] = host;
            } else if (types[i] == CallbackResponder.class) {
                params[i] = new CallbackResponder(host.getHostId(), callbackId);
            } else if (types[i] == Value.class) {
                params[i] = args;
            } else if (types[i] == JSONObject.class) {
                params[i] = argument(args);
            } else {
                // Every other type is built by gson from the whole argument object, so two such
                // parameters are both parsed from the same JSON.
                params[i] = gson.fromJson(argument(args).toString(), types[i]);
            }
        }
        // An exception thrown inside the module method leaves invoke wrapped in
        // InvocationTargetException.
        return toValue(target.invoke(instance, params));
    }

    /**
     * Classes marked JsModule stateless or JSModule singleton use sharedInstances; all others use
     * a per-host map created on first use. newInstance needs a public no-argument constructor.
     */
    private static Object instance(PicassoHost host, Class<?> moduleClass) throws Exception {
        JsModule jsModule = moduleClass.getAnnotation(JsModule.class);
        JSModule jSModule = moduleClass.getAnnotation(JSModule.class);
        Map<Class<?>, Object> instances = sharedInstances;
        if (!(jsModule != null && jsModule.stateless()) && !(jSModule != null && jSModule.singleton())) {
            instances = hostInstances.get(host);
            if (instances == null) {
                instances = new HashMap<>();
                hostInstances.put(host, instances);
            }
        }
        Object instance = instances.get(moduleClass);
        if (instance == null) {
            instance = moduleClass.newInstance();
            instances.put(moduleClass, instance);
        }
        return instance;
    }

    /**
     * A null or empty argument becomes an empty object. For example, setStyle called with no
     * argument still gets a NavBarStyleArgument with null colours and hidden false.
     */
    private static JSONObject argument(Value args) throws Exception {
        String text = args == null ? null : args.string();
        return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
    }

    /**
     * Null becomes undefined and a Value is passed through unchanged. Strings, numbers, booleans
     * and JSON go to ValueSerializer as they are; any other object is first written out by gson
     * and read back as a JSONObject.
     */
    private static Value toValue(Object result) throws Exception {
        if (result == null) {
            return new Value();
        }
        if (result instanceof Value) {
            return (Value) result;
        }
        if (!(result instanceof String || result instanceof Number || result instanceof Boolean
                || result instanceof JSONObject || result instanceof JSONArray)) {
            result = new JSONObject(gson.toJson(result));
        }
        return new ValueSerializer(result).serialize();
    }

    /**
     * The first annotation found wins, in this order; unlike methodName, an empty name() is kept,
     * so such a module registers under the empty string.
     */
    private static String moduleName(Class<?> type) {
        if (type.getAnnotation(PicassoModule.class) != null) {
            return type.getAnnotation(PicassoModule.class).name();
        } else if (type.getAnnotation(JsModule.class) != null) {
            return type.getAnnotation(JsModule.class).name();
        } else if (type.getAnnotation(JSModule.class) != null) {
            return type.getAnnotation(JSModule.class).name();
        } else if (type.getAnnotation(ExportModule.class) != null) {
            return type.getAnnotation(ExportModule.class).name();
        }
        return null;
    }

    private static String methodName(Method method) {
        String name;
        if (method.getAnnotation(PicassoMethod.class) != null) {
            name = method.getAnnotation(PicassoMethod.class).name();
        } else if (method.getAnnotation(JsMethod.class) != null) {
            name = method.getAnnotation(JsMethod.class).name();
        } else if (method.getAnnotation(JSMethod.class) != null) {
            name = method.getAnnotation(JSMethod.class).name();
        } else if (method.getAnnotation(ExportMethod.class) != null) {
            name = method.getAnnotation(ExportMethod.class).name();
        } else {
            return null;
        }
        // An empty name() falls back to the Java method name; for example, a plain @PicassoMethod
        // on setTitle registers as "setTitle".
        return TextUtils.isEmpty(name) ? method.getName() : name;
    }
}
