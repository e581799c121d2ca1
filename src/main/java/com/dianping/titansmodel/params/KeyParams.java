/*
 * Reads one "key" string from JSON; result is left to the caller.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class KeyParams implements JsonModel {
    public TTResult result;
    public String key;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Null input keeps key null; an absent key gives "".
            this.key = jsonObject.optString("key");
        }
    }

    public KeyParams() {
    }

    public KeyParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
