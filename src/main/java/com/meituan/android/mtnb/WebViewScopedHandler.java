/*
 * Base for result handlers, with a check of whether a result was stamped, through
 * WebViewJsHandler, for this bridge's current WebView.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;

public abstract class WebViewScopedHandler extends JsHandlerBase {

    public WebViewScopedHandler(WebViewBridge bridge) {
        super(bridge);
    }

    protected <T> T castData(JsMessage result, Class<T> clazz) {
        // Casts the result's tag, not its data, and returns null when the tag has another type.
        return result == null ? null : cast(result.getTag(), clazz);
    }

    protected boolean matchesWebView(JsMessage result) {
        if (result == null || bridge == null || bridge.getWebView() == null) {
            return false;
        }

        Object tag = result.getTag();
        if (tag == null) {
            return false;
        }
        if (tag instanceof WebViewJsHandler.WebViewTag) {
            WebViewJsHandler.WebViewTag webViewTag = (WebViewJsHandler.WebViewTag) tag;
            // Both sides are the decimal hashCode, so 12345 becomes "12345" on each side; a null
            // hash never matches.
            return TextUtils.equals("" + bridge.getWebView().hashCode(), webViewTag.getHash());
        } else {
            return false;
        }
    }
}
