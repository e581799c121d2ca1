package com.dianping.titans.js;

import com.dianping.titansmodel.TTResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A result whose fields are put by name; they are written next to the status fields.
 */
public class JsBridgeResult extends TTResult {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
