/*
 * Reads an integer "style" from JSON; result is left unset.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class StyleParams implements JsonModel {
    public int style;
    public TTResult result;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // style is 0 when the key is missing or not numeric, or when the input is null.
            this.style = jsonObject.optInt("style");
        }
    }

    public StyleParams() {
    }

    public StyleParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
