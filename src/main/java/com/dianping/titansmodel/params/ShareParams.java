/*
 * Reads sharing options from JSON: image, URL, description, title, content, extra and channel
 * strings, plus integer feed and shareType values. readFromJson leaves the share field unset.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTShare;

import org.json.JSONObject;

public final class ShareParams implements JsonModel {
    public String image;
    public String url;
    public int feed;
    public String description;
    public TTShare share;
    public String title;
    public int shareType;
    public String content;
    public String extra;
    public String channel;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.image = jsonObject.optString("image");
            this.url = jsonObject.optString("url");
            // feed and shareType use optInt, so both are 0 when absent.
            this.feed = jsonObject.optInt("feed");
            // The JSON key is "desc", not "description"; input that uses the longer name leaves
            // description as "".
            this.description = jsonObject.optString("desc");
            this.title = jsonObject.optString("title");
            this.shareType = jsonObject.optInt("shareType");
            this.content = jsonObject.optString("content");
            this.extra = jsonObject.optString("extra");
            this.channel = jsonObject.optString("channel");
        }
    }

    public ShareParams() {
    }

    public ShareParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
