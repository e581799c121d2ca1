/*
 * readFromJson reads nothing, so networkType stays null after construction until other code
 * assigns it.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTNetworkType;

import org.json.JSONObject;

public final class NetworkTypeParams implements JsonModel {
    public TTNetworkType networkType;

    /**
     * Empty body; the input is ignored.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public NetworkTypeParams() {
    }

    public NetworkTypeParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
