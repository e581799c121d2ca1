/*
 * Reads a web page share's thumbnail, URL, keywords, scheme, description and title from JSON;
 * result is not filled here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ShareWebpageParams implements JsonModel {
    public String thumbnail;
    public String webpageUrl;
    public TTResult result;
    public String keywords;
    public String scheme;
    public String contentDescription;
    public String title;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.thumbnail = jsonObject.optString("thumbnail");
            // The key is "webpageURL" with an uppercase URL, so "webpageUrl" in the input does not
            // match and leaves the field "".
            this.webpageUrl = jsonObject.optString("webpageURL");
            this.keywords = jsonObject.optString("keywords");
            this.scheme = jsonObject.optString("scheme");
            // Unlike ShareParams, which reads "desc", this reads the full key
            // "contentDescription".
            this.contentDescription = jsonObject.optString("contentDescription");
            this.title = jsonObject.optString("title");
        }
    }

    public ShareWebpageParams() {
    }

    public ShareWebpageParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
