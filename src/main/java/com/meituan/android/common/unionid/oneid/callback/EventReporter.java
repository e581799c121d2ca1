package com.meituan.android.common.unionid.oneid.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands OneID's error events, with the app's config, to the result callback the app set.
 */
public class EventReporter {
    private static volatile JSONObject config = new JSONObject();
    private static volatile ResultCallback resultCallback;

    public static void configure(JSONObject appConfig) {
        config = appConfig == null ? new JSONObject() : appConfig;
    }

    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * {"type", "message", "extra", "config"}; dropped while no callback is set.
     */
    public static void reportEvent(String type, String message, JSONObject extra) {
        ResultCallback callback = resultCallback;
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(new JSONObject()
                    .put("type", type)
                    .put("message", message)
                    .putOpt("extra", extra)
                    .put("config", config));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
