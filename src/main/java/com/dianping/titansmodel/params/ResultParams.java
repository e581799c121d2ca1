/*
 * Holds only a result field, which readFromJson never sets, so it stays null after construction.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ResultParams implements JsonModel {
    public TTResult result;

    /**
     * The input is ignored.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public ResultParams() {
    }

    public ResultParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
