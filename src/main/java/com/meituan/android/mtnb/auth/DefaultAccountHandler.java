/*
 * Supplies the login and logout handler classes for the account module, and both use one rule in
 * signedInUser. The user is the activity itself when it implements UserIdentity, otherwise the
 * bridge's account handler, and counts only with a non-empty user id. Login answers a session
 * holding the user's uuid and the current time, and logout only reports whether someone is signed
 * in.
 */
package com.meituan.android.mtnb.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.mtnb.WebViewBridge;

/**
 * The account module on the host's signed-in user: the activity when it is a UserIdentity, else
 * the bridge's account handler. Login and logout succeed while a user is signed in.
 */
public class DefaultAccountHandler extends AccountHandler {
    public DefaultAccountHandler() throws Exception {
    }

    @Override
    protected Class<? extends JsHandler> getLoginHandlerClass() {
        return AccountLoginHandler.class;
    }

    @Override
    protected Class<? extends JsHandler> getLogoutHandlerClass() {
        return AccountLogoutHandler.class;
    }

    static UserIdentity signedInUser(WebViewBridge bridge, Activity activity) {
        // An activity that is a UserIdentity wins even when the bridge also has an account
        // handler.
        UserIdentity user = activity instanceof UserIdentity ? (UserIdentity) activity
                : bridge != null ? bridge.getAccountHandler() : null;
        return user != null && !TextUtils.isEmpty(user.getMUserId()) ? user : null;
    }

    public static class AccountLoginHandler extends LoginHandler {
        @Override
        protected void startLogin(LoginCallback loginCallback, Activity activity) {
            UserIdentity user = signedInUser(getBridge(), activity);
            UserSession session = null;
            // With no signed-in user the callback gets false and a null session.
            if (user != null) {
                session = new UserSession();
                session.setUuid(user.getUuid());
                session.setTimestamp(System.currentTimeMillis());
            }
            loginCallback.onResult(user != null, session);
        }
    }

    public static class AccountLogoutHandler extends LogoutHandler {
        @Override
        protected void startLogout(LogoutCallback loginCallback, Activity activity) {
            loginCallback.onResult(signedInUser(getBridge(), activity) != null);
        }
    }
}
