/*
 * Reads a button label, message and title from JSON; result is not set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class DialogParams implements JsonModel {
    public String button;
    public TTResult result;
    public String message;
    public String title;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // One null check covers all three reads: null input leaves every field null, and a
        // non-null object with absent keys gives "".
        if (jsonObject != null) {
            this.button = jsonObject.optString("button");
            this.message = jsonObject.optString("message");
            this.title = jsonObject.optString("title");
        }
    }

    public DialogParams() {
    }

    public DialogParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
