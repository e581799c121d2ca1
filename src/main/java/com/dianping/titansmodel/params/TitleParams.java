/*
 * Reads a title and a subtitle from JSON; result is not set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class TitleParams implements JsonModel {
    public String subtitle;
    public TTResult result;
    public String title;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The two reads are independent, so {"title":"A"} sets title to "A" and subtitle to
            // "".
            this.subtitle = jsonObject.optString("subtitle");
            this.title = jsonObject.optString("title");
        }
    }

    public TitleParams() {
    }

    public TitleParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
