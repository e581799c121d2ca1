/*
 * readFromJson reads nothing, so getCityId stays null after either constructor until it is
 * assigned elsewhere.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTGetCityId;

import org.json.JSONObject;

public final class GetCityIdParams implements JsonModel {
    public TTGetCityId getCityId;

    /**
     * Empty body; the input is ignored.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public GetCityIdParams() {
    }

    public GetCityIdParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
