// Stand-in for the JS engine binding's JSONBuilder: chained puts into a JSONObject.
package com.dianping.jscore.model;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBuilder {
    private final JSONObject json = new JSONObject();

    /**
     * A null value leaves the key out.
     */
    public JSONBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject toJSONObject() {
        return json;
    }
}
