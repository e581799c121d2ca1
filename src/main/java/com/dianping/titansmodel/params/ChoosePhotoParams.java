/*
 * Gathers photo-picking options from JSON: count, type, size limits, quality, an upright flag,
 * return type and already selected photos. Every numeric value comes through optInt, so any absent
 * key becomes 0; result is never set here.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ChoosePhotoParams implements JsonModel {
    public int count;
    public String type;
    public TTResult result;
    public boolean ensureUpright;
    public int quality;
    /**
     * maxHeight/height and maxWidth/width are separate keys that this method neither relates nor
     * clamps, so height 800 with maxHeight 600 is stored as given.
     */
    public int maxHeight;
    public int height;
    public int maxWidth;
    public String returnType;
    public int width;
    public String selectedPhotos;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.count = jsonObject.optInt("count");
            this.type = jsonObject.optString("type");
            // optBoolean yields false when "ensureUpright" is absent.
            this.ensureUpright = jsonObject.optBoolean("ensureUpright");
            this.quality = jsonObject.optInt("quality");
            this.maxHeight = jsonObject.optInt("maxHeight");
            this.height = jsonObject.optInt("height");
            this.maxWidth = jsonObject.optInt("maxWidth");
            this.width = jsonObject.optInt("width");
            this.returnType = jsonObject.optString("returnType");
            // Kept as one string and not parsed here.
            this.selectedPhotos = jsonObject.optString("selectedPhotos");
        }
    }

    public ChoosePhotoParams() {
    }

    public ChoosePhotoParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
