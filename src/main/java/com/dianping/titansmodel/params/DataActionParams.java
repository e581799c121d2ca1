/*
 * Reads "data" and "action" strings from JSON; result is left for the caller.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class DataActionParams implements JsonModel {
    public TTResult result;
    public String data;
    public String action;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optString turns a nested object or array under "data" into its JSON text rather than
            // a structure.
            this.data = jsonObject.optString("data");
            this.action = jsonObject.optString("action");
        }
    }

    public DataActionParams() {
    }

    public DataActionParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
