/*
 * Posts the body map as JSON, retries failed posts with growing delays, and hands the union id
 * from a successful reply to the callback.
 */
package com.meituan.android.common.unionid;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class RetryingUnionIdSender extends UnionIdSender {
    private final String tag = RetryingUnionIdSender.class.getSimpleName();

    @Override
    public void send(String url, Map<String, ? extends Object> bodyMap, UnionIdCallback callback) {
        try {
            String upStr = HttpUtils.mapToJSONObject(bodyMap).toString();
            HttpUtils.HttpResult httpResult = new HttpUtils.HttpResult();
            String responseStr = null;
            // If every post fails: attempt 1, sleep 2 s, retry becomes 2; attempt 2, sleep 4 s,
            // retry becomes 3; attempt 3, sleep 8 s, then 3 >= 3 ends the loop. That gives at most
            // three posts and 14 s of waiting.
            int retry = 1;
            while (true) {
                responseStr = HttpUtils.postJson(url, upStr, httpResult);
                if (httpResult.responseCode == 200) {
                    break;
                }
                Thread.sleep(getRetryDelay(retry));
                if (httpResult.responseCode == 200){
                    break;
                }
                if (retry++ >= 3){
                    break;
                }
            }
            // The last response is parsed even when its code was not 200. Only status 0 triggers
            // the callback, passing "" when unionid is missing. Any exception, including an
            // interrupt during sleep, is logged and the callback is skipped.
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject jsonResult = new JSONObject(responseStr);
                if (jsonResult.optInt("status", -1) == 0) {
                    callback.onUnionIdReceived(jsonResult.optString("unionid", ""));
                }
            }
        } catch (Exception ex) {
            Log.e(tag, "sendRequest is error:" + ex.getMessage(), ex);
        }
    }

    private long getRetryDelay(int retryTime){
        // Waits 2^retryTime seconds: 2000, 4000 and 8000 ms for retries 1 to 3.
        return (long) Math.pow(2, retryTime) * 1000;
    }
}
