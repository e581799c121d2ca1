/*
 * Reads an integer "enabled" value from JSON; result is left unset.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class EnabledParams implements JsonModel {
    public TTResult result;
    public int enabled;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optInt gives 0 for a missing key and for a non-numeric value, and 0 is also left
            // when the input is null.
            this.enabled = jsonObject.optInt("enabled");
        }
    }

    public EnabledParams() {
    }

    public EnabledParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
