/*
 * Turns params into JSON recursively. Maps become objects keyed by String.valueOf of each key,
 * collections become arrays, and an EventPayload becomes an object whose val is its params
 * converted the same way. Null becomes JSONObject.NULL, and any other value goes through
 * JSONObject.wrap. format returns "" when any JSONException occurs during the conversion.
 */
package com.meituan.android.common.analyse.report;

import com.meituan.android.common.analyse.callback.ParamFormatter;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes params as JSON: maps as objects, collections as arrays, an event as
 * {"nm", "loc", "val", "tm"} like its row in the store.
 */
public class JsonParamFormatter implements ParamFormatter {

    @Override
    public String format(Object value) {
        try {
            return String.valueOf(toJson(value));
        } catch (JSONException e) {
            return "";
        }
    }

    private Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // A null key becomes the key "null"; nested values recurse, so a map inside a list
                // inside a map comes out as nested JSON.
                json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray json = new JSONArray();
            for (Object item : (Collection<?>) value) {
                json.put(toJson(item));
            }
            return json;
        }
        if (value instanceof EventPayload) {
            EventPayload event = (EventPayload) value;
            return new JSONObject()
                    .put("nm", event.getEventName())
                    .putOpt("loc", event.getPageName())
                    .put("val", toJson(event.getParams()))
                    .put("tm", event.getTimestamp());
        }
        return value == null ? JSONObject.NULL : JSONObject.wrap(value);
    }
}
