/*
 * Carries only a result field; readFromJson reads nothing, so any JSON passed in is discarded and
 * result starts out null.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class EmptyResultParams implements JsonModel {
    public TTResult result;

    /**
     * No-op for any input.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public EmptyResultParams() {
    }

    public EmptyResultParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
