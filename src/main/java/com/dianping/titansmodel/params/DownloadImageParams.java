/*
 * Reads image download options from JSON: size limits, quality, format, a numeric type and the
 * image URL. readFromJson does not fill the downloadImage field.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTDownloadImage;

import org.json.JSONObject;

public final class DownloadImageParams implements JsonModel {
    public int maxHeight;
    public int maxWidth;
    public int quality;
    public String imageFormat;
    public int type;
    public String imageUrl;
    public TTDownloadImage downloadImage;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // maxHeight, maxWidth and quality use optInt, so missing keys yield 0, and no range
            // check is done here, so a quality of 150 or -1 is stored unchanged.
            this.maxHeight = jsonObject.optInt("maxHeight");
            this.maxWidth = jsonObject.optInt("maxWidth");
            this.quality = jsonObject.optInt("quality");
            this.imageFormat = jsonObject.optString("imageFormat");
            this.type = jsonObject.optInt("type");
            // The URL is stored as given, with no check on its form.
            this.imageUrl = jsonObject.optString("imageUrl");
        }
    }

    public DownloadImageParams() {
    }

    public DownloadImageParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
