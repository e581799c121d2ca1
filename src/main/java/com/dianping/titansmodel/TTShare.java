/*
 * Adds the integer shareType to the parent's JSON fields, reading and writing it after the
 * parent's.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share result: the channel the page was shared to.
 */
public class TTShare extends TTResult {
    public int shareType;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            // optInt gives 0 when the key is missing or not a number, and it also accepts numeric
            // text such as "3".
            shareType = jsonObject.optInt("shareType");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            jsonObject.put("shareType", shareType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
