/*
 * Reads a single "color" string from JSON; result is left unset.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ColorParams implements JsonModel {
    public String color;
    public TTResult result;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // The guard keeps null input from throwing; color then stays null instead of becoming "".
        if (jsonObject != null) {
            this.color = jsonObject.optString("color");
        }
    }

    public ColorParams() {
    }

    public ColorParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
