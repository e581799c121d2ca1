/*
 * Reads a boolean "enabled" from JSON; result is not set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class SwitchParams implements JsonModel {
    public TTResult result;
    public boolean enabled;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Read with optBoolean, unlike EnabledParams, which reads the same key as an int; a
            // missing key gives false.
            this.enabled = jsonObject.optBoolean("enabled");
        }
    }

    public SwitchParams() {
    }

    public SwitchParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
