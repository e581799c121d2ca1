/*
 * Reads an "action" string from JSON; readFromJson leaves subscribe null.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTSubscribe;

import org.json.JSONObject;

public final class SubscribeParams implements JsonModel {
    public String action;
    public TTSubscribe subscribe;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Null input leaves action null; a missing key gives "".
            this.action = jsonObject.optString("action");
        }
    }

    public SubscribeParams() {
    }

    public SubscribeParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
