/*
 * Wraps a message in a JSON object together with fixed code and key strings, for log upload.
 * toJson returns the serialized object, or null if building it throws a JSONException, and putOpt
 * leaves out a null message.
 */
package com.meituan.android.common.locate.log;

import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLogMessage {
    private String code = "YOUR_LOG_CODE";
    private String appKey = "YOUR_LOG_APP_KEY";
    private String message;

    public JsonLogMessage(String message) {
        this.message = message;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("code", code);
            json.putOpt("key", appKey);
            json.putOpt("message", message);
            return json.toString();
        } catch (JSONException e) {
            LogUtils.log(getClass(), e);
            return null;
        }
    }
}
