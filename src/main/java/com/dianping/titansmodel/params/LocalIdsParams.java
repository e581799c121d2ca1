/*
 * Reads "localIds" as a single string from JSON; result stays unset.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class LocalIdsParams implements JsonModel {
    public TTResult result;
    public String localIds;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Not split here; an array value is stored as its JSON text through optString.
            this.localIds = jsonObject.optString("localIds");
        }
    }

    public LocalIdsParams() {
    }

    public LocalIdsParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
