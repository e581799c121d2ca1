/*
 * Carries only a result field; readFromJson reads nothing, so any JSON passed in is dropped and
 * result starts out null.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ResultOnlyParams implements JsonModel {
    public TTResult result;

    /**
     * No-op for any input.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public ResultOnlyParams() {
    }

    public ResultOnlyParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
