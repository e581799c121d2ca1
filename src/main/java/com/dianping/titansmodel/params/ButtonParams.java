/*
 * Reads a button's type, disable value, icon and text from JSON; result stays untouched.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ButtonParams implements JsonModel {
    public String type;
    public int disable;
    public String icon;
    public String text;
    public TTResult result;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.type = jsonObject.optString("type");
            // disable is read with optInt, so a missing key, or null input, leaves it at 0.
            this.disable = jsonObject.optInt("disable");
            this.icon = jsonObject.optString("icon");
            this.text = jsonObject.optString("text");
        }
    }

    public ButtonParams() {
    }

    public ButtonParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
