/*
 * Lazily builds one shared Gson, guarded by the class lock, that reads and writes only fields
 * marked @Expose.
 */
package com.dianping.titans.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * json工具类
 */
class GsonProvider {
    private static Gson gson;

    static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return gson;
    }
}
