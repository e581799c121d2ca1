/*
 * Declares a notification hook for a WebView resource request, returning nothing.
 */
package com.sankuai.meituan.android.knb.webcallback;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface WebRequestListener {
    void shouldInterceptRequest(WebView webView, WebResourceRequest webRequest);
}
