/*
 * Lazily creates one Gson whose ImageResult handling goes through ResponseDeserializer;
 * RetrofitProvider uses it as its converter.
 */
package com.sankuai.meituan.android.knb.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.meituan.android.knb.image.ImageResult;

class GsonHolder {
    private final Gson gson;
    private final GsonBuilder gsonBuilder;

    private static GsonHolder instance;

    private GsonHolder() {
        gsonBuilder = new GsonBuilder();
        // The adapter must be registered before create; a Gson built earlier would not use it.
        gsonBuilder.registerTypeAdapter(ImageResult.class, new ResponseDeserializer());
        gson = gsonBuilder.create();
    }

    public static GsonHolder getInstance() {
        if (instance == null) {
            instance = new GsonHolder();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

}
