package com.dianping.kmmhd.base.util;

import com.google.gson.b.a_2;
import com.google.gson.e;
import com.google.gson.f;

/**
 * Holder-class singleton: class initialization runs once, so INSTANCE is built on the first
 * getInstance call and shared across threads.
 */
public final class GsonUtil {

    private e gson;

    private GsonUtil() {
        gson = new f().j();
    }

    public static GsonUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.a(json, classOfT);
    }

    /**
     * Passes typeOfT.getType() rather than a Class, so generic type arguments are kept.
     */
    public <T> T fromJson(String json, a_2<T> typeOfT) {
        return gson.a(json, typeOfT.getType());
    }

    public String toJson(Object src) {
        return gson.b(src);
    }

    private static class SingletonHolder {
        private static final GsonUtil INSTANCE = new GsonUtil();
    }

}
