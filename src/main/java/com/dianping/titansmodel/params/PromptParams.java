/*
 * Reads a text prompt's two button labels, placeholder, preset text, message and title from JSON;
 * readFromJson does not fill prompt.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTPrompt;

import org.json.JSONObject;

public final class PromptParams implements JsonModel {
    public String cancelButton;
    public String okButton;
    public TTPrompt prompt;
    public String text;
    public String message;
    public String title;
    public String placeholder;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // Six independent optString reads: null input leaves all six null, while a non-null object
        // fills each absent key with "", so {"title":"A"} gives title "A" and five empty strings.
        if (jsonObject != null) {
            this.cancelButton = jsonObject.optString("cancelButton");
            this.okButton = jsonObject.optString("okButton");
            this.placeholder = jsonObject.optString("placeholder");
            this.text = jsonObject.optString("text");
            this.message = jsonObject.optString("message");
            this.title = jsonObject.optString("title");
        }
    }

    public PromptParams() {
    }

    public PromptParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
