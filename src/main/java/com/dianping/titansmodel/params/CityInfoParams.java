/*
 * readFromJson reads nothing, so cityInfo stays null after either constructor until some caller
 * assigns it.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTCityInfo;

import org.json.JSONObject;

public final class CityInfoParams implements JsonModel {
    public TTCityInfo cityInfo;

    /**
     * Empty body: the JSON argument, null or not, is ignored.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public CityInfoParams() {
    }

    public CityInfoParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
