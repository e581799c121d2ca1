/*
 * Reads a "key" string from JSON; readFromJson leaves retrieve null.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTRetrieve;

import org.json.JSONObject;

public final class RetrieveParams implements JsonModel {
    public TTRetrieve retrieve;
    public String key;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Null input keeps key null; an absent key gives "".
            this.key = jsonObject.optString("key");
        }
    }

    public RetrieveParams() {
    }

    public RetrieveParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
