/*
 * Abstract no-op WebViewErrorListener, so subclasses override only what they need.
 * shouldOverrideUrl returns false and intercepts nothing, and the page and error callbacks do
 * nothing.
 */
package com.sankuai.meituan.android.knb.callback;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

public abstract class BaseWebViewListener implements WebViewErrorListener {
    @Override
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {

    }
}
