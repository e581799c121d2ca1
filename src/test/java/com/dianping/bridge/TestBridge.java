/*
 * A PicassoCache built as a java.lang.reflect.Proxy, so one invocation handler serves every
 * interface method. It answers isPerformerApiSupported itself. Any other call whose last argument
 * is a JsHandler gets a synchronous success that echoes the method name and the arguments it
 * received. All other calls return null and do nothing.
 */
package com.dianping.bridge;

import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titans.js.JsHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

/**
 * An app bridge for tests: each call is answered with success, the method's name and the params
 * it received (their public fields); it supports the performer api ids it is given.
 */
public final class TestBridge {

    public static PicassoCache supporting(final int... apiIds) {
        return (PicassoCache) Proxy.newProxyInstance(TestBridge.class.getClassLoader(), new Class<?>[]{PicassoCache.class},
                (proxy, method, args) -> {
                    // Checks the given ids one by one; supporting(2) answers true for 2 only, and
                    // with no ids every call answers false.
                    if ("isPerformerApiSupported".equals(method.getName())) {
                        for (int id : apiIds) {
                            if (id == (int) args[0]) {
                                return true;
                            }
                        }
                        return false;
                    }
                    // Only calls ending in a JsHandler get an answer; calls without arguments, or
                    // with another last argument, return null.
                    if (args != null && args[args.length - 1] instanceof JsHandler) {
                        JsBridgeResult result = new JsBridgeResult();
                        result.put("method", method.getName());
                        for (Object arg : args) {
                            // With more than one Integer or params argument, the later one
                            // overwrites the earlier in the result.
                            if (arg instanceof Integer) {
                                result.put("apiId", arg);
                            } else if (arg instanceof JSONObject) {
                                result.put("params", arg);
                            } else if (arg != null && !(arg instanceof JsHandler)) {
                                // Other objects are flattened into their public fields; JsHandler
                                // arguments are skipped here because they carry the answer.
                                result.put("params", fieldsOf(arg));
                            }
                        }
                        ((JsHandler<JsBridgeResult>) args[args.length - 1]).sendSuccess(result);
                    }
                    return null;
                });
    }

    /**
     * Takes public fields, inherited ones included, skips static and null fields, and stores each
     * value as a string, so an int field of 1 comes back as "1".
     */
    private static JSONObject fieldsOf(Object params) throws Exception {
        JSONObject json = new JSONObject();
        for (Field field : params.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.get(params) != null) {
                json.put(field.getName(), String.valueOf(field.get(params)));
            }
        }
        return json;
    }

    private TestBridge() {
    }
}
