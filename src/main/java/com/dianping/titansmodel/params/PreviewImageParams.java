/*
 * Reads "urls" and "current" strings from JSON; result is not set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class PreviewImageParams implements JsonModel {
    public TTResult result;
    public String urls;
    public String current;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // urls is kept as one string; if the input holds an array, optString stores its JSON
            // text unparsed.
            this.urls = jsonObject.optString("urls");
            this.current = jsonObject.optString("current");
        }
    }

    public PreviewImageParams() {
    }

    public PreviewImageParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
