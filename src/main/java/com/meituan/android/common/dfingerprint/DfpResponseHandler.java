package com.meituan.android.common.dfingerprint;

import android.content.Context;

import com.meituan.android.common.dfingerprint.store.LocalDfpStore;
import com.meituan.android.common.utils.mtguard.log.Logger;
import com.meituan.android.common.utils.mtguard.network.ResponseHandler;

import okhttp3.Response;

import org.json.JSONObject;

public class DfpResponseHandler implements ResponseHandler {

    private final String TAG = "dfp";
    private DfpCallback callback = null;
    private Context context = null;

    public DfpResponseHandler(Context context, DfpCallback callback) {
        if (context == null) {
            Logger.error(TAG, "can not init dfp processor, context = null");
        } else if (callback == null) {
            Logger.error(TAG, "can not init dfp processr, callback = null");

        } else {
            this.context = context;
            this.callback = callback;
        }
    }

    @Override
    public boolean onResponse(Response response, int code) {

        boolean result = false;
        try {
            if (code != 403 && response != null) {
                String rstString = response.body().string();
                if (rstString.isEmpty()) {
                    return result;
                }

                JSONObject jsonObject = new JSONObject(rstString);
                if (!jsonObject.has("code")) {
                    Logger.error(TAG, "get dfp invalid response");
                    return result;
                }
                int dfpCode = jsonObject.optInt("code");

                if (0 != dfpCode) {
                    if (jsonObject.has("message")) {
                        String message = jsonObject.optString("message");
                        callback.onError(dfpCode, message);
                    } else {
                        String message = "erorr code = " + dfpCode;
                        callback.onError(dfpCode, message);
                    }

                } else {

                    if (jsonObject.has("data")) {
                        String data = jsonObject.optString("data");
                        JSONObject josnData = new JSONObject(data);
                        String dfp = "";
                        long exp = 0;
                        if (josnData.has("dfp")) {
                            dfp = josnData.optString("dfp");

                        }

                        if (josnData.has("exp")) {
                            exp = josnData.optLong("exp");
                        }

                        if (!dfp.equals("") && exp != 0) {
                            LocalDfpStore localStore = new LocalDfpStore(context);
                            localStore.saveDfp(dfp, exp);

                            if (jsonObject.has("message")) {
                                String message = jsonObject.optString("message");
                                callback.onSuccess(dfp, exp, message);
                            } else {
                                callback.onSuccess(dfp, exp, "");
                            }

                            result = true;
                        }

                    }
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
        return result;
    }

    @Override
    public boolean onFailure(String message) {
        callback.onError(-2, message);
        return true;
    }
}
