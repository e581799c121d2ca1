/*
 * Reads an integer "type" from JSON; readFromJson leaves pickCity null.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTPickCity;

import org.json.JSONObject;

public final class PickCityParams implements JsonModel {
    public int type;
    public TTPickCity pickCity;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing or non-numeric type gives 0.
            this.type = jsonObject.optInt("type");
        }
    }

    public PickCityParams() {
    }

    public PickCityParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
