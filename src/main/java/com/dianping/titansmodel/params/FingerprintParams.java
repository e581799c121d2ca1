/*
 * Reads a "business" string from JSON; readFromJson leaves the fingerprint field null.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTFingerprint;

import org.json.JSONObject;

public final class FingerprintParams implements JsonModel {
    public TTFingerprint fingerprint;
    public String business;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // With null input business stays null; with the key absent it becomes "".
            this.business = jsonObject.optString("business");
        }
    }

    public FingerprintParams() {
    }

    public FingerprintParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
