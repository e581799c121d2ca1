/*
 * readFromJson never fills version, so it stays null after construction until it is assigned
 * elsewhere.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTVersion;

import org.json.JSONObject;

public final class VersionParams implements JsonModel {
    public TTVersion version;

    /**
     * The input is ignored.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public VersionParams() {
    }

    public VersionParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
