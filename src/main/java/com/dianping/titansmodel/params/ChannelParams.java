/*
 * Reads a channel name and a key/value pair of strings from JSON; result is not filled here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ChannelParams implements JsonModel {
    public String channel;
    public String key;
    public TTResult result;
    public String value;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // Each key is read on its own, so in a partial object the missing keys become "" and the
        // present ones keep their text.
        if (jsonObject != null) {
            this.channel = jsonObject.optString("channel");
            this.key = jsonObject.optString("key");
            this.value = jsonObject.optString("value");
        }
    }

    public ChannelParams() {
    }

    public ChannelParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
