/*
 * Reads an "extra" string from JSON; readFromJson leaves uploadContactList null.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTUploadContactList;

import org.json.JSONObject;

public final class UploadContactListParams implements JsonModel {
    public String extra;
    public TTUploadContactList uploadContactList;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // extra is kept as text, and a nested object is stored as its JSON text.
            this.extra = jsonObject.optString("extra");
        }
    }

    public UploadContactListParams() {
    }

    public UploadContactListParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
