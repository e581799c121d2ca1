// Stand-in for the JS bridge SDK's bridge: one web view, its host, and the way back to the page.
package com.meituan.android.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

public interface JsBridge {
    Activity getActivity();

    void setActivity(Activity activity);

    JsHost getHost();

    void setHost(JsHost host);

    WebView getWebView();

    void setWebView(WebView webView);

    JsRouter getRouter();

    String handleMessage(String message);

    void sendMessage(String message);

    void sendToJs(String message);

    void loadUrl(String url);
}
