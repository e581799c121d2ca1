/*
 * Reacts to a login result message. It stores the session uuid as a "token" cookie, then either
 * forwards the message to its web view or reports the account change to the bridge.
 */
package com.meituan.android.mtnb.auth;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewScopedHandler;
import com.meituan.android.mtnb.utils.CookieUtil;

import java.net.HttpCookie;

public class LoginCookieHandler extends WebViewScopedHandler {

    public LoginCookieHandler(final WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(final JsMessage request) {

        // LoginHandler.handle sets status 12 right after starting the login, before any result
        // exists, so that message is ignored here.
        if (request.getStatus() != 12) {
            LoginHandler.LoginResponse loginResponse = null;
            if (request.getTag() instanceof LoginHandler.LoginResponse) {
                loginResponse = (LoginHandler.LoginResponse) request.getTag();
                // When the session was null the uuid is empty, and the cookie is left untouched.
                if (!TextUtils.isEmpty(loginResponse.getUuid())) {
                    CookieUtil.setCookies(new HttpCookie("token", loginResponse.getUuid()));
                }
            }

            if (bridge != null) {

                // A message that does not match this web view is not sent; a successful login is
                // reported through onAccountChanged instead.
                if (matchesWebView(request)) {
                    bridge.sendMessage(encodeMessage(request));
                } else if (loginResponse != null && loginResponse.isSuccess()) {
                    bridge.onAccountChanged(loginResponse.getUserId());
                }
            }
        }
    }
}
