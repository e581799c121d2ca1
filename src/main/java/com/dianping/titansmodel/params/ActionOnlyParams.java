/*
 * Holds an action string read from a JSON object, plus a result field that readFromJson never
 * sets.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ActionOnlyParams implements JsonModel {
    public String action;
    public TTResult result;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // With null input, action stays null, while an object without the key sets it to "".
        if (jsonObject != null) {
            this.action = jsonObject.optString("action");
        }
    }

    public ActionOnlyParams() {
    }

    /**
     * Delegates to readFromJson, so null is accepted and gives the same state as the no-arg
     * constructor.
     */
    public ActionOnlyParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
