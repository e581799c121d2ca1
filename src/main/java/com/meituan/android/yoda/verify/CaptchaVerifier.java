/*
 * Checks a user-entered captcha: verify sends the code with the request id and token through
 * NetworkClient.verify, and the anonymous callback converts the reply into a single VerifyCallback
 * event. The listener is stored as given, not wrapped, and is called without a null check.
 */
package com.meituan.android.yoda.verify;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.network.NetworkClient;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util2.YodaConstants;
import com.meituan.android.yoda.util2.YodaUtils;

import java.util.HashMap;
import java.util.Map;

public final class CaptchaVerifier extends VerifyHandler {
    private static final String TAG = CaptchaVerifier.class.getSimpleName();
    /**
     * Sent unchanged under the captchacode key.
     */
    private String captchaCode;
    /**
     * Request id supplied by the caller, passed with each verify call.
     */
    private String requestId;

    public CaptchaVerifier(FragmentActivity activity, VerifyCallback listener, String captchaCode, String requestId) {
        super(activity);
        this.listener = listener;
        this.captchaCode = captchaCode;
        this.requestId = requestId;
    }

    /**
     * Each call builds a new parameter map, so the code captured at construction is sent again
     * with whatever token is passed.
     */
    public void verify(final String requestToken) {
        // 添加验证码
        Map<String, String> internalParams = new HashMap<String, String>();
        internalParams.put("captchacode", captchaCode);
        NetworkClient client = NetworkClient.getInstance();
        // The 1 and "0" arguments are fixed; BehaviorVerifier sends 71 in the same position.
        client.verify(TAG, 1, requestId, requestToken, "0", internalParams, new RequestCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestToken, @NonNull YodaResult result) {
                // A parsable nextVerifyMethodId takes priority and reports onFailure with the next
                // type. If it is missing or unparsable, response_code is tried. With neither, or
                // no data, onSuccess gets an empty string.
                if (result.data != null) {
                    Object dataObj = result.data.get("nextVerifyMethodId");
                    if (dataObj != null) {
                        // -2147483647 表示解析失败
                        int type = YodaUtils.parseIntOrDefault(dataObj.toString(), YodaConstants.CODE_UNKNOWN);
                        // Example: nextVerifyMethodId "71" becomes onFailure(token, 71, null),
                        // with no Bundle.
                        if (type != YodaConstants.CODE_UNKNOWN) {
                            listener.onFailure(requestToken, type, null);
                            return;
                        }
                    }
                    dataObj = result.data.get("response_code");
                    if (dataObj != null) {
                        listener.onSuccess(requestToken, dataObj.toString());
                        return;
                    }
                }
                listener.onSuccess(requestToken, "");
            }

            @Override
            public void onError(String requestToken, @NonNull Error error) {
                // Network and server errors reach the listener unchanged.
                listener.onError(requestToken, error);
            }
        });
    }
}
