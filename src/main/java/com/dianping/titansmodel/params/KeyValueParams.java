/*
 * Reads a "key" and a "value" string from JSON; result is not set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class KeyValueParams implements JsonModel {
    public String value;
    public String key;
    public TTResult result;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // value is read before key, but the two reads are independent, so the order has no
            // effect.
            this.value = jsonObject.optString("value");
            this.key = jsonObject.optString("key");
        }
    }

    public KeyValueParams() {
    }

    public KeyValueParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
