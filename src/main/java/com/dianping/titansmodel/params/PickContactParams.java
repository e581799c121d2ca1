/*
 * readFromJson reads nothing, so pickContact stays null after either constructor until it is
 * assigned elsewhere.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTPickContact;

import org.json.JSONObject;

public final class PickContactParams implements JsonModel {
    public TTPickContact pickContact;

    /**
     * The input is ignored.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public PickContactParams() {
    }

    public PickContactParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
