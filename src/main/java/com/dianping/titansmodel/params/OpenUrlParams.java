/*
 * Reads a URL and an integer "toHome" from JSON; result is not set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class OpenUrlParams implements JsonModel {
    public TTResult result;
    public int toHome;
    public String url;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // toHome is 0 when the key is absent or the input is null.
            this.toHome = jsonObject.optInt("toHome");
            this.url = jsonObject.optString("url");
        }
    }

    public OpenUrlParams() {
    }

    public OpenUrlParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
