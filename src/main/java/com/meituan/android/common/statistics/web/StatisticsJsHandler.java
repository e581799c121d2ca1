/*
 * Web-container handler named by HANDLER_NAME. It takes the "data" string from the JavaScript
 * call's args, passes it to Statistics.jsToNative, and calls back with the result under "data". If
 * anything throws, it calls back with the exception message instead.
 */
package com.meituan.android.common.statistics.web;

import com.dianping.titans.js.handlers.BaseJsHandler;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Logger;

import org.json.JSONObject;

public class StatisticsJsHandler extends BaseJsHandler {
    public static final String HANDLER_NAME = "lxlog";

    @Override
    public void exec() {
        try {
            // optString returns an empty string when "data" is missing, so jsToNative then
            // receives an empty string rather than null.
            String data = jsBean().argsJson.optString("data");
            String result = Statistics.jsToNative(data.toString());
            JSONObject resultJson = new JSONObject();
            // The result is sent back as a raw string, not parsed into a JSON object as
            // StatJsNativeCommand does.
            resultJson.put("data", result);
            jsCallback(resultJson);

        } catch (Exception e) {
            if (e != null) {
                jsCallbackErrorMsg(e.getMessage());
                Logger.error("statistics", "StatisticsJsHandler - exec for jsToNative: " + e.getMessage(), e);
            }
        }

    }
}
