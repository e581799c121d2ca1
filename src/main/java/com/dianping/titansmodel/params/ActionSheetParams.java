/*
 * Fills a cancel button label, the selections and a title from a JSON object; readFromJson never
 * touches actionSheet, so it stays null until the caller assigns it.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTActionSheet;

import org.json.JSONObject;

public final class ActionSheetParams implements JsonModel {
    public String cancelButton;
    public TTActionSheet actionSheet;
    public String selections;
    public String title;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // With null input all three strings stay null, while absent keys become empty strings.
        if (jsonObject != null) {
            this.cancelButton = jsonObject.optString("cancelButton");
            this.selections = jsonObject.optString("selections");
            this.title = jsonObject.optString("title");
        }
    }

    public ActionSheetParams() {
    }

    public ActionSheetParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
