/*
 * Handles a logout result the same way the login cookie handler handles login. A successful result
 * clears the "token" cookie by setting it empty. The message is then forwarded to the matching web
 * view, or the bridge is told the account changed.
 */
package com.meituan.android.mtnb.auth;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewScopedHandler;
import com.meituan.android.mtnb.utils.CookieUtil;

import java.net.HttpCookie;

public class LogoutCookieHandler extends WebViewScopedHandler {

    public LogoutCookieHandler(final WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(final JsMessage request) {

        // Skips the status-12 message that LogoutHandler.handle marks right after starting the
        // logout.
        if (request.getStatus() != 12) {

            LogoutHandler.LogoutResponse logoutResponse = null;

            if (request.getTag() instanceof LogoutHandler.LogoutResponse) {
                logoutResponse = (LogoutHandler.LogoutResponse) request.getTag();

                if (logoutResponse.isSuccess()) {
                    CookieUtil.setCookies(new HttpCookie("token", ""));
                }
            }

            if (bridge != null) {

                // Other web views are informed only when the logout succeeded and carries a user
                // id, so an empty userId never reaches onAccountChanged.
                if (matchesWebView(request)) {
                    bridge.sendMessage(encodeMessage(request));
                } else if (logoutResponse != null && logoutResponse.isSuccess()
                        && !TextUtils.isEmpty(logoutResponse.getUserId())) {
                    bridge.onAccountChanged(logoutResponse.getUserId());
                }
            }
        }
    }
}
