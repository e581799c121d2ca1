/*
 * Base for handlers bound to a WebViewBridge that stamps each result it posts with the hash of the
 * WebView the bridge had when it was bound. Receivers can then tell which WebView a result came
 * from.
 */
package com.meituan.android.mtnb;

import android.webkit.WebView;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;

import java.lang.ref.WeakReference;

/**
 * Abstract core js handler which need access to webView
 */
public abstract class WebViewJsHandler extends BaseDataHandler {
    // 持有WebView的桥接对象引用
    protected WeakReference<WebViewBridge> bridgeRef;
    protected String webViewHash;

    @Override
    public void setBridge(JsBridge bridge) {
        if (bridge != null) {
            // The cast assumes a WebViewBridge, so any other JsBridge type throws
            // ClassCastException. The hash is taken once here and keeps its old value if the
            // bridge has no WebView.
            bridgeRef = new WeakReference<>((WebViewBridge) bridge);
            WebView view = bridge.getWebView();
            if (view != null) {
                webViewHash = view.hashCode() + "";
            }
        }
    }

    protected WebViewBridge getBridge() {
        return bridgeRef == null ? null : bridgeRef.get();
    }

    @Override
    protected void postResult(JsMessage result, Object data) {
        if (result == null || data == null) {
            return;
        }

        if (result.getTag() == null) {
            result.setTag(new WebViewTag());
        }

        // A tag of another type is left as it is and gets no hash.
        if (result.getTag() instanceof WebViewTag) {
            ((WebViewTag) result.getTag()).setHash(webViewHash);
        }

        super.postResult(result, data);
    }

    public static class WebViewTag {
        String hash;

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }
    }
}
