// Stand-in for the MTNB bridge library's bridge: one WebView, its page host and the way messages come in and go out.
package com.meituan.android.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

public interface JsBridge {
    JsHost getHost();

    void setHost(JsHost host);

    void setActivity(Activity activity);

    Activity getActivity();

    WebView getWebView();

    void setWebView(WebView webView);

    JsRouter getRouter();

    String handleMessage(String message);

    void sendMessage(String message);

    void loadUrl(String url);
}
