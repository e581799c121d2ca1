/*
 * Carries the fingerprint text next to the parent's fields, and each method delegates to the
 * parent before handling its own key.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device fingerprint result.
 */
public class TTFingerprint extends TTResult {
    public String fingerprint;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            // A missing key reads back as an empty string, and a null field is left out when
            // written.
            fingerprint = jsonObject.optString("fingerprint");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            jsonObject.put("fingerprint", fingerprint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
