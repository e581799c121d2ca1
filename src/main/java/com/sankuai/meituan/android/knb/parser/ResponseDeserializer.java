/*
 * Deserializes an ImageResult from the object under a response's data key. It uses a plain Gson
 * with no adapter, so the nested parse does not call back into this class.
 */
package com.sankuai.meituan.android.knb.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sankuai.meituan.android.knb.image.ImageResult;

import java.lang.reflect.Type;

public class ResponseDeserializer implements JsonDeserializer<ImageResult> {

    @Override
    public ImageResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseImageResult(json, typeOfT, context);
    }

    public ImageResult parseImageResult(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws when the element is not an object, and that exception is not
        // caught here.
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject.has("data")) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject.get("data"), ImageResult.class);
            } catch (Exception e) {
                // 解析失败时返回null
            }
        }
        // Null for a missing data key or for a data value that fails to parse.
        return null;
    }

}
