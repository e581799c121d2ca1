/*
 * Reads url, scope, a numeric type and appKey from a JSON object into public fields; result is
 * never assigned here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class AuthParams implements JsonModel {
    public String url;
    public String scope;
    public int type;
    public TTResult result;
    public String appKey;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.url = jsonObject.optString("url");
            this.scope = jsonObject.optString("scope");
            // optInt gives 0 when "type" is missing or not numeric, so 0 cannot be told apart from
            // an absent value.
            this.type = jsonObject.optInt("type");
            this.appKey = jsonObject.optString("appKey");
        }
    }

    public AuthParams() {
    }

    public AuthParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
