/*
 * Reads message content and recipients from JSON; result is not set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class SendMessageParams implements JsonModel {
    public String content;
    public TTResult result;
    public String recipients;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.content = jsonObject.optString("content");
            // recipients is stored as one string, and any list inside it is not parsed here.
            this.recipients = jsonObject.optString("recipients");
        }
    }

    public SendMessageParams() {
    }

    public SendMessageParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
