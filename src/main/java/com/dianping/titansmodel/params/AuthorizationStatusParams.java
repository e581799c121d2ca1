/*
 * Reads only the "type" string from JSON; readFromJson leaves authorizationStatusInfo unset, so it
 * must be assigned elsewhere.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTGetAuthorizationStatusInfo;

import org.json.JSONObject;

public final class AuthorizationStatusParams implements JsonModel {
    public String type;
    public TTGetAuthorizationStatusInfo authorizationStatusInfo;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // Null input leaves type null rather than empty.
        if (jsonObject != null) {
            this.type = jsonObject.optString("type");
        }
    }

    public AuthorizationStatusParams() {
    }

    public AuthorizationStatusParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
