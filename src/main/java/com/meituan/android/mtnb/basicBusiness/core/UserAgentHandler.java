/*
 * Answers getUA at once with code 0 and the user agent string from the WebView settings, or code 1
 * and webview null when the bridge or WebView is missing.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.webkit.WebView;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

/**
 * getUA: the user agent of the page's WebView.
 */
public class UserAgentHandler extends WebViewJsHandler {
    @Override
    protected Object handle(JsMessage msg) {
        UserAgentResult result = new UserAgentResult();
        WebView webView = getBridge() == null ? null : getBridge().getWebView();
        if (webView != null) {
            result.code = 0;
            result.message = "ok";
            result.ua = webView.getSettings().getUserAgentString();
        } else {
            result.code = 1;
            result.message = "webview null";
        }
        msg.setStatus(10);
        return result;
    }

    /**
     * On the failure path ua stays null.
     */
    class UserAgentResult {
        int code;
        String message;
        String ua;
    }
}
