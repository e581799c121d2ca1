/*
 * Handles a JS login call by parsing the args into LoginData, handing a callback to the subclass's
 * startLogin, and returning a progress string at once. When onResult fires later, the callback
 * builds a new JsMessage with the args' callbackId, status 10 and a LoginResponse tag. It then
 * posts a LoginResult through postResult. The callback reads the loginData field when it fires, so
 * it sees whatever the most recent handle call parsed.
 */
package com.meituan.android.mtnb.auth;

import android.app.Activity;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

/**
 * login bridge.
 */
public abstract class LoginHandler extends WebViewJsHandler {

    /**
     * Args of the latest call. handle resets this to null each time, and the login callback reads
     * it.
     */
    LoginData loginData;

    @Override
    protected Object handle(JsMessage request) {
        JsBridge jsBridge = this.getBridge();
        loginData = null;

        // Status 11 stays on every early return; only a started login moves it to 12.
        request.setStatus(11);

        String loadingResult;
        if (jsBridge == null) {
            loadingResult = "onExecute jsBridge null";
        } else {
            try {
                // Parse failures are swallowed and leave loginData null, which is reported below
                // together with the raw args.
                loginData = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), LoginData.class);
            } catch (Exception e) {
                // skip
            }

            if (loginData == null) {
                loadingResult = "loginData null " + jsMessage.getArgs();
            } else if (jsBridge.getActivity() == null) {
                loadingResult = "activity null";
            } else {
                LoginCallback loginCallback = new LoginCallback() {
                    @Override
                    public void onResult(boolean success, UserSession session) {
                        LoginResponse response = new LoginResponse();
                        LoginResult loginResult = new LoginResult();
                        final JsMessage resultRequest = new JsMessage();
                        // The result goes out as a fresh message addressed by the callbackId from
                        // the args, not as the original request.
                        resultRequest.setCallbackId(loginData.getCallbackId());
                        resultRequest.setStatus(10);
                        response.setSuccess(success);
                        response.setUserId(loginData.getUserId());
                        // A null session gives an empty uuid, which LoginCookieHandler treats as
                        // no token to store.
                        response.setUuid(session != null ? session.getUuid() : "");
                        // Records which web view's handler produced the response; the cookie
                        // handlers check the tag with matchesWebView.
                        response.setHash(webViewHash);
                        resultRequest.setTag(response);

                        // Code 0 means success and 1 means failure. The session is attached on
                        // both branches, so a failed login may still carry one.
                        if (success) {
                            loginResult.setCode(0);
                            loginResult.setMessage("login ok");
                            loginResult.setSession(session);
                        } else {
                            loginResult.setCode(1);
                            loginResult.setMessage("login failed.");
                            loginResult.setSession(session);
                        }

                        LoginHandler.this.postResult(resultRequest, loginResult);
                    }
                };

                startLogin(loginCallback, jsBridge.getActivity());
                // Set only after startLogin returns, so a callback that fires synchronously has
                // already posted its result by then.
                request.setStatus(12);
                loadingResult = "login...";
            }
        }

        return loadingResult;
    }

    /**
     * Implementations run the sign-in and call onResult with the outcome; each call posts a
     * separate result message.
     */
    protected abstract void startLogin(final LoginCallback loginCallback, Activity activity);

    public interface LoginCallback {

        void onResult(boolean success, UserSession session);
    }

    /**
     * Gson target for the call args. userId is echoed back in the response, and callbackId
     * addresses the result.
     */
    public static class LoginData {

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
     * Body posted back to JS through postResult.
     */
    public static class LoginResult {
        int code;
        String message;
        UserSession session;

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

        public UserSession getSession() {
            return session;
        }

        public void setSession(UserSession session) {
            this.session = session;
        }
    }

    /**
     * Session filled by the login implementation; only uuid is read here, and it becomes the
     * response uuid.
     */
    public static class UserSession {
        long timestamp;
        String token;
        String uuid;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * Tag attached to the result message. LoginCookieHandler reads success, uuid and userId from
     * it.
     */
    public static class LoginResponse extends WebViewTag {

        boolean success;
        String uuid;

        String userId;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
