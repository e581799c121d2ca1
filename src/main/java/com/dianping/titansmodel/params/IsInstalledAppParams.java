/*
 * Reads a "scheme" string from JSON; isInstalledApp is left unset.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTIsInstalledApp;

import org.json.JSONObject;

public final class IsInstalledAppParams implements JsonModel {
    public String scheme;
    public TTIsInstalledApp isInstalledApp;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // Null input leaves scheme null, while an object without the key sets it to "".
        if (jsonObject != null) {
            this.scheme = jsonObject.optString("scheme");
        }
    }

    public IsInstalledAppParams() {
    }

    public IsInstalledAppParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
