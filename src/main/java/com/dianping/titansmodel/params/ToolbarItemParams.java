/*
 * Reads a toolbar item's text, icon, type and disable flag from JSON; result is not set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ToolbarItemParams implements JsonModel {
    public String text;
    public String icon;
    public TTResult result;
    public boolean disable;
    public String type;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.text = jsonObject.optString("text");
            this.icon = jsonObject.optString("icon");
            // disable is a boolean read with optBoolean, unlike ButtonParams, which reads the same
            // key with optInt; a missing key gives false.
            this.disable = jsonObject.optBoolean("disable");
            this.type = jsonObject.optString("type");
        }
    }

    public ToolbarItemParams() {
    }

    public ToolbarItemParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
