/*
 * Maps between org.json arrays and model arrays, position by position; reading needs a creator for
 * the element type, and writing uses each model's own toJson.
 */
package com.dianping.titansmodel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts model arrays to and from JSON arrays.
 */
public final class JsonArrays {

    /**
     * Supplies both the element parser and a typed array, since a generic T[] cannot be created
     * directly.
     */
    public interface JSONCreator<T> {
        T fromJson(JSONObject jsonObject);

        T[] newTypedArray(int size);
    }

    /**
     * A null array gives null; elements that are not objects become null entries.
     */
    public static <T> T[] fromJsonArray(JSONArray array, JSONCreator<T> creator) {
        if (array == null) {
            return null;
        }
        T[] result = creator.newTypedArray(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            result[i] = item == null ? null : creator.fromJson(item);
        }
        return result;
    }

    public static JSONArray toJsonArray(JsonConvertible[] models) {
        if (models == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (JsonConvertible model : models) {
            // JSONObject.NULL keeps the slot of a null model, so index i of the JSON array always
            // holds model i.
            array.put(model == null ? JSONObject.NULL : model.toJson());
        }
        return array;
    }

    private JsonArrays() {
    }
}
