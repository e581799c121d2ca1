/*
 * Reads an integer "flag" from JSON; result is not set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class FlagParams implements JsonModel {
    public TTResult result;
    public int flag;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing key or null input leaves flag at 0, the same as an explicit 0.
            this.flag = jsonObject.optInt("flag");
        }
    }

    public FlagParams() {
    }

    public FlagParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
