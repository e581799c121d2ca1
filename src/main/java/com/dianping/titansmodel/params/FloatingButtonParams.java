/*
 * Reads a vertical position, send and request URLs, and an enabled value from JSON; result is not
 * set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class FloatingButtonParams implements JsonModel {
    public String sendUrl;
    public String requestUrl;
    public TTResult result;
    public double yPercent;
    public int enabled;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optDouble returns NaN when "yPercent" is missing, so its default differs from the
            // int fields; with null input it stays 0.0.
            this.yPercent = jsonObject.optDouble("yPercent");
            // The JSON keys are spelled "sendURL" and "requestURL", and matching is
            // case-sensitive.
            this.sendUrl = jsonObject.optString("sendURL");
            this.requestUrl = jsonObject.optString("requestURL");
            this.enabled = jsonObject.optInt("enabled");
        }
    }

    public FloatingButtonParams() {
    }

    public FloatingButtonParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
