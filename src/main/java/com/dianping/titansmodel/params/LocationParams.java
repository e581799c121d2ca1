/*
 * readFromJson never fills location, so it stays null after either constructor.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTLocation;

import org.json.JSONObject;

public final class LocationParams implements JsonModel {
    public TTLocation location;

    /**
     * The input is ignored.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public LocationParams() {
    }

    public LocationParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
