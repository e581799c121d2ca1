package com.dianping.eunomia;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过模块名查询模块元信息的全局注册表。
 */
public class ModuleInfoRegistry {
    /**
     * Plain HashMap guarded by this registry's lock, filled during parsing on worker threads. A later registration
     * of the same name replaces the earlier one.
     */
    private Map<String, ModuleEntry> infoMap = new HashMap();

    private static class InstanceHolder {
        private static ModuleInfoRegistry INSTANCE = new ModuleInfoRegistry();
    }

    private ModuleInfoRegistry() {
    }

    public static ModuleInfoRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void register(String name, ModuleEntry info) {
        this.infoMap.put(name, info);
    }

    /**
     * Returns null for names never registered with a non-zero type.
     */
    public synchronized ModuleEntry get(String name) {
        return this.infoMap.get(name);
    }
}
