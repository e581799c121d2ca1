/*
 * Reads a confirm dialog's cancel and OK labels, message and title from JSON; readFromJson does
 * not fill the confirm field.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTConfirm;

import org.json.JSONObject;

public final class ConfirmParams implements JsonModel {
    public String cancelButton;
    public TTConfirm confirm;
    public String okButton;
    public String message;
    public String title;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // Missing keys give empty strings, so an omitted title cannot be told apart from an
        // explicit "".
        if (jsonObject != null) {
            this.cancelButton = jsonObject.optString("cancelButton");
            this.okButton = jsonObject.optString("okButton");
            this.message = jsonObject.optString("message");
            this.title = jsonObject.optString("title");
        }
    }

    public ConfirmParams() {
    }

    public ConfirmParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
