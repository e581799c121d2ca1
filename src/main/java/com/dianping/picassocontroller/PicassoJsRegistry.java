package com.dianping.picassocontroller;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named JS modules (such as "@dp/picasso-module") that controllers require; the engine loads each
 * before the next controller is prepared. Registering a name again replaces its script.
 */
public class PicassoJsRegistry {
    private static final Map<String, String> modules = new LinkedHashMap<>();

    public static synchronized void register(String name, String js) {
        modules.put(name, js);
    }

    public static synchronized Map<String, String> getModules() {
        return new LinkedHashMap<>(modules);
    }
}
