/*
 * Reads request data, cache type, method and URL from JSON; readFromJson does not fill the mapi
 * field.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTMapi;

import org.json.JSONObject;

public final class MapiParams implements JsonModel {
    public String data;
    public int cacheType;
    public String method;
    public String url;
    public TTMapi mapi;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // data arrives as one string, and a nested object becomes its JSON text.
            this.data = jsonObject.optString("data");
            // cacheType is 0 when missing or not numeric.
            this.cacheType = jsonObject.optInt("cacheType");
            this.method = jsonObject.optString("method");
            this.url = jsonObject.optString("url");
        }
    }

    public MapiParams() {
    }

    public MapiParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
