/*
 * Reads a boolean "isModal" from JSON; result is left for the caller.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ModalParams implements JsonModel {
    public TTResult result;
    public boolean isModal;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optBoolean returns false for a missing key, so absence and an explicit false look
            // the same.
            this.isModal = jsonObject.optBoolean("isModal");
        }
    }

    public ModalParams() {
    }

    public ModalParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
