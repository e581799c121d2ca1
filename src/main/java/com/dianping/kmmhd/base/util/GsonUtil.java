/*
 * Shares one Gson built with default settings; SingletonHolder is initialized by the JVM on the
 * first getInstance call, so creation is lazy and happens once without locking.
 */
package com.dianping.kmmhd.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public final class GsonUtil {

    private Gson gson;

    private GsonUtil() {
        gson = new GsonBuilder().create();
    }

    public static GsonUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * TypeToken carries a generic type such as List<T> that a Class cannot express.
     */
    public <T> T fromJson(String json, TypeToken<T> typeOfT) {
        return gson.fromJson(json, typeOfT.getType());
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    private static class SingletonHolder {
        private static final GsonUtil INSTANCE = new GsonUtil();
    }

}
