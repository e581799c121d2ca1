/*
 * Answers getUserInfo synchronously with the current user's id and uuid. It first asks the
 * bridge's activity, if it implements UserIdentity, then the bridge's account handler. If neither
 * yields a user, it returns a failure result.
 */
package com.meituan.android.mtnb.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewJsHandler;

/**
 * get user info.
 */
public class UserInfoHandler extends WebViewJsHandler {

    @Override
    protected Object handle(JsMessage request) {
        final WebViewBridge bridge = getBridge();

        UserInfoResult userInfoResult = new UserInfoResult();

        if (bridge != null) {
            Activity activity = bridge.getActivity();
            // An activity identity is used even when its user id is empty; only the
            // account-handler path checks for an id.
            if (activity != null && activity instanceof UserIdentity) {
                UserIdentity user = (UserIdentity) activity;
                UserInfo userInfo = new UserInfo();
                userInfo.userId = user.getMUserId() ;
                userInfo.uuid = user.getUuid();
                userInfoResult.info = userInfo;
            } else if (bridge != null) {
                // The container's account has no user id while nobody is signed in.
                UserIdentity user = bridge.getAccountHandler();
                // An empty id here leaves info null, which leads to the failure reply below.
                if (user != null && !TextUtils.isEmpty(user.getMUserId())) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.userId = user.getMUserId() ;
                    userInfo.uuid = user.getUuid();
                    userInfoResult.info = userInfo;
                }
            }
        }

        // The failure reply still carries an info object, with userId "-1" and an empty uuid, so
        // the page always receives one. Code 1 marks the failure.
        if (userInfoResult.info == null) {
            userInfoResult.code = 1;
            userInfoResult.message = "failed";
            UserInfo userInfo = new UserInfo();
            userInfo.userId = "-1";
            userInfo.uuid = "";
            userInfoResult.info = userInfo;
        } else {
            userInfoResult.code = 0;
            userInfoResult.message = "success";
        }

        return userInfoResult;
    }

    /**
     * Serialized reply: code 0 with the real user, or code 1 with the placeholder user.
     */
    private static class UserInfoResult {
        int code;
        String message;
        UserInfo info;
    }

    private static class UserInfo {
        String userId;
        String uuid;

    }
}
