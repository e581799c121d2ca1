/*
 * Reads a current token and a new token from JSON; result is left unset.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class TokenParams implements JsonModel {
    public String newToken;
    public String token;
    public TTResult result;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The key for newToken is all lowercase "newtoken", so "newToken" in the input does
            // not match and yields "".
            this.newToken = jsonObject.optString("newtoken");
            this.token = jsonObject.optString("token");
        }
    }

    public TokenParams() {
    }

    public TokenParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
