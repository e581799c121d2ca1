/*
 * Reads and writes imageData alongside the fields the parent class handles, calling the parent
 * first in each direction.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloaded image: the status fields plus the image as base64 data.
 */
public class TTDownloadImage extends TTResult {
    public String imageData;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            // optString gives an empty string, not null, when the key is missing.
            imageData = jsonObject.optString("imageData");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            // A null imageData removes the key instead of writing a JSON null.
            jsonObject.put("imageData", imageData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
