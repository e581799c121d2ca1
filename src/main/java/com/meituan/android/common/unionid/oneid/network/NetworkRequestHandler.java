/*
 * Offers three retrying ways to call the OneID service. postWithRetry goes through the Retrofit
 * client from StatisticsApiRetrofit and returns a parsed ApiResponse. fetchUnionId and requestJson
 * use HttpRequestTool directly and deliver either a unionId through a callback or the raw reply as
 * a JSONObject. Each makes at most three attempts, with exponential sleeps from backoffDelay
 * between them, and blocks the calling thread during those sleeps. Exceptions are reported through
 * EventReporter, OneIdMonitor or the log rather than thrown.
 */
package com.meituan.android.common.unionid.oneid.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.unionid.oneid.callback.EventReporter;
import com.meituan.android.common.unionid.oneid.device.AppUtil;
import com.meituan.android.common.unionid.oneid.monitor.OneIdMonitor;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestHandler {
    private static final String TAG = "OneIdNetworkHandler";

    /**
     * Returns the body of the last response when that response succeeded, even if its service code
     * is still not 0 after three tries. Returns null when no response arrived or the last one
     * failed, after reporting a "net" event.
     */
    public static ApiResponse postWithRetry(Context context, String url, String jsonData, String method) {
        RequestBody body = RequestBodyBuilder.build(jsonData.getBytes(), "application/json;charset=UTF-8");
        Call<ApiResponse> call = null;
        Response<ApiResponse> response=null;
        try {
            int attempts = 1;
            // A POST call is always built first and is replaced by a PUT call only when method is
            // METHOD_PUT; any other method value sends POST.
            call = StatisticsApiRetrofit.getInstance().postData(url, body);
            if (HttpRequestTool.METHOD_PUT.equals(method)) {
                call = StatisticsApiRetrofit.getInstance().putData(url, body);
            }
            // 最多请求3次，每次重试前重建请求，只有HTTP失败时才退避等待
            do {
                // The loop runs three times at most: attempts is checked as 1, 2 and 3 after each
                // pass, and the third check fails.
                response = call.execute();
                if (response != null && response.code() == 200) {
                    // HTTP 200 with a service code other than 0 is retried immediately, without
                    // sleeping.
                    if (response.body().code == 0) {
                        break;
                    }
                    // Each retry executes a clone of the call rather than the call that already
                    // ran.
                    call = call.clone();
                } else {
                    call = call.clone();
                    // Sleeps 2 s, then 4 s, then 8 s; the last sleep also follows the third failed
                    // attempt before the loop ends.
                    Thread.sleep(backoffDelay(attempts));
                }
            } while (attempts++ < 3);
        } catch (Throwable err) {
            // Any throwable, including an interrupted sleep, is reported as net_exception with its
            // class name. response keeps whatever the last completed attempt returned, so the
            // check below still runs.
            JSONObject json = new JSONObject();
            try {
                json.put("error", err.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject jsonObject = json;
            EventReporter.reportEvent("net_exception", err.getClass().getName(), jsonObject);
            err.printStackTrace();
        }

        ApiResponse apiResponse = null;
        if (response != null && response.isSuccessful()) {
            apiResponse = response.body();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req", jsonData);
                jsonObject.put("url", url);
                jsonObject.put("network", AppUtil.isNetworkAvailable(context));

                String message = "";
                if (response == null) {
                    jsonObject.put("response", "null");
                } else {
                    jsonObject.put("response", response.errorBody());
                    message = "httpCode:" + response.code();
                }
                EventReporter.reportEvent("net", message, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return apiResponse;
    }


    /**
     * Calls onSuccess only when the final reply is non-empty JSON with a data object; an empty
     * reply or a reply without data calls neither method. Parse errors, a missing unionId key and
     * an interrupted sleep call onError.
     */
    public void fetchUnionId(String url, String jsonData, UnionIdCallback unionIdCallback, String method) {

        try {
            HttpRequestTool.ResponseHolder responseHolder = new HttpRequestTool.ResponseHolder();
            String response = "";
            int attempts = 1;
            do {
                // httpRequest returns an empty string for status 300 and above, so a failed final
                // attempt leaves response empty.
                response = HttpRequestTool.httpRequest(url, jsonData,  responseHolder, method);
                if (responseHolder.statusCode == 200) {
                    break;
                }
                Thread.sleep(backoffDelay(attempts));
            } while (attempts++ < 3 && responseHolder.statusCode != 200);
            if (!TextUtils.isEmpty(response)) {
                String unionId = null;
                JSONObject responseJson = new JSONObject(response);
                JSONObject data = null;
                if (responseJson.has("data")) {
                    data = responseJson.getJSONObject("data");
                }
                if (data != null) {
                    unionId = data.getString("unionId");
                    unionIdCallback.onSuccess(unionId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "sendRequest: ", e);
            unionIdCallback.onError();
        }

    }

    /**
     * Attempts 1, 2 and 3 give 2000, 4000 and 8000 ms.
     */
    private static long backoffDelay(int attempts) {
        return (long) Math.pow(2, attempts) * 1000L; // in millisecond
    }

    /**
     * Returns the parsed reply, or null when the final reply is empty or any exception occurs. A
     * non-200 final status is reported and logged, but a non-empty body is still parsed and
     * returned.
     */
    public JSONObject requestJson(Context context, String url, String postData, String method) {
        JSONObject jsonObject = null;
        try {
            JSONObject responseJson = null;
            HttpRequestTool.ResponseHolder responseHolder = new HttpRequestTool.ResponseHolder();
            String response = "";
            int attempts = 1;
            // The start time is taken before the loop, so the reported duration includes the
            // backoff sleeps; three failures add 14 s.
            long start = System.currentTimeMillis();
            do {
                response = HttpRequestTool.httpRequest(url, postData,  responseHolder, method);
                if (responseHolder.statusCode == 200) {
                    break;
                }
                Thread.sleep(backoffDelay(attempts));
            } while (attempts++ < 3 && responseHolder.statusCode != 200);
            if (responseHolder.statusCode != 200) {
                // The sizes are character counts of the request and reply strings, with 0 for
                // null.
                OneIdMonitor.getInstance().reportApiCall(url, responseHolder.statusCode, postData == null ? 0 : postData.length(), response == null ? 0 : response.length(), System.currentTimeMillis() - start);
                StringBuilder resMessage = new StringBuilder().append("http response error, code is: ").append(responseHolder.statusCode).append(", ");
                if (response == null) {
                    resMessage.append(", response is null");
                } else {
                    resMessage.append(response).append(", url: ").append(url == null ? "url is null" : url).append(", network: ").append(context == null ? "context is null" : AppUtil.isNetworkAvailable(context));
                }
                AppUtil.logInfo(NetworkRequestHandler.class, resMessage.toString());
                AppUtil.logInfo(NetworkRequestHandler.class, new StringBuilder().append("http req: ").append(postData == null ? "params is null" : postData).toString());
            }
            if (!TextUtils.isEmpty(response)) {
                // A body that is not JSON throws JSONException, which is caught below, and null is
                // returned.
                responseJson = new JSONObject(response);
                jsonObject = responseJson;
            } else {
                String resMessage = new StringBuilder().append("response is empty, http req: ").append(postData == null ? "params is null" : postData).toString();
                AppUtil.logInfo(NetworkRequestHandler.class, resMessage);
                StringBuilder resMessage2 = new StringBuilder().append("response is empty, code is: ").append(responseHolder.statusCode).append(", ");
                if (response == null) {
                    resMessage2.append(", response is null");
                } else {
                    resMessage2.append(response).append(", url: ").append(url == null ? "url is null" : url).append(", network: ").append(context == null ? "context is null" : AppUtil.isNetworkAvailable(context));
                }
                AppUtil.logInfo(NetworkRequestHandler.class, resMessage2.toString());
            }
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that was cleared when sleep threw, so callers can
                // still detect the interruption.
                Thread.currentThread().interrupt();
            }
            Log.e(TAG, "requestJson: ", e);
        }
        return jsonObject;
    }

    /**
     * Invoked synchronously on the thread that calls fetchUnionId.
     */
    public interface UnionIdCallback {
        void onSuccess(String unionId);

        void onError();
    }


}
