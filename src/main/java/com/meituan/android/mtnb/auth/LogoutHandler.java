/*
 * Handles a JS logout call in the same shape as LoginHandler. The args become LogoutData, the
 * subclass's startLogout runs with a callback, and the call returns a progress string immediately.
 * The callback posts a fresh status-10 message addressed by the args' callbackId. That message is
 * tagged with a LogoutResponse for LogoutCookieHandler and carries a LogoutResult with code 0 or
 * 1.
 */
package com.meituan.android.mtnb.auth;

import android.app.Activity;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

public abstract class LogoutHandler extends WebViewJsHandler {

    /**
     * The callback reads this when it fires, so it holds the args of the latest call that reached
     * parsing.
     */
    LogoutData logoutData;

    @Override
    protected Object handle(JsMessage request) {
        JsBridge jsBridge = this.getBridge();

        // Every early return leaves status 11; only a started logout moves it to 12.
        request.setStatus(11);

        String loadingResult;
        if (jsBridge == null) {
            loadingResult = "jsBridge null";
        } else {
            logoutData = null;
            try {
                // Malformed args are swallowed and fall through to the "logoutData null" reply.
                logoutData = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), LogoutData.class);
            } catch (Exception e) {
                // skip.
            }

            if (logoutData == null) {
                loadingResult = "logoutData null";
            } else if (jsBridge.getActivity() == null) {
                loadingResult = "activity null";
            } else {

                LogoutCallback loginCallback = new LogoutCallback() {
                    @Override
                    public void onResult(boolean success) {
                        LogoutResponse response = new LogoutResponse();
                        final JsMessage resultRequest = new JsMessage();
                        LogoutResult logoutResult = new LogoutResult();
                        resultRequest.setCallbackId(logoutData.getCallbackId());
                        resultRequest.setStatus(10);
                        response.setSuccess(success);
                        response.setUserId(logoutData.getUserId());

                        // Success puts its text in data and failure puts it in message; the other
                        // field stays null.
                        if (success) {
                            logoutResult.setCode(0);
                            logoutResult.setData("logout ok");
                        } else {
                            logoutResult.setCode(1);
                            logoutResult.setMessage("logout fail");
                        }

                        resultRequest.setTag(response);
                        LogoutHandler.this.postResult(resultRequest, logoutResult);
                    }
                };

                // Status 12 is set after startLogout returns, so a synchronous callback has
                // already posted its result by then.
                startLogout(loginCallback, jsBridge.getActivity());
                request.setStatus(12);
                loadingResult = "logout...";
            }

        }

        return loadingResult;
    }

    /**
     * Implementations call onResult with the outcome; each call posts one result message.
     */
    protected abstract void startLogout(final LogoutCallback loginCallback, Activity activity);

    public interface LogoutCallback {

        void onResult(boolean success);
    }

    /**
     * Gson target of the args. userId is echoed in the response, and callbackId addresses the
     * result.
     */
    public static class LogoutData {

        String userId;

        String callbackId;

        public String getUserId() {
            return userId;
        }

        public String getCallbackId() {
            return callbackId;
        }
    }

    /**
     * Body posted back to JS.
     */
    public static class LogoutResult {

        int code;
        String message;
        String data;


        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Tag that LogoutCookieHandler reads to decide whether to clear the cookie and notify the
     * bridge.
     */
    public static class LogoutResponse extends WebViewTag {

        boolean success;

        String userId;


        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
