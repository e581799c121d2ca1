/*
 * Reads one "localId" string from JSON; result stays unset.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class LocalIdParams implements JsonModel {
    public TTResult result;
    public String localId;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // With null input localId stays null rather than "".
            this.localId = jsonObject.optString("localId");
        }
    }

    public LocalIdParams() {
    }

    public LocalIdParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
