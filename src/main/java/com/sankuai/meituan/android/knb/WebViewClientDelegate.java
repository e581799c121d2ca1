/*
 * Adapts a BaseWebController to the BridgeHost callbacks that drive a WebView client: URL checks
 * go to the Knb lists or the host, page and title events go to host methods, and load events also
 * reach the host's optional errorListener. When the host is a KNBRefreshableActivity, page starts,
 * finishes and errors reset its refresh state and progress updates show or hide its progress;
 * other hosts skip those steps.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.sankuai.meituan.android.knb.webcallback.BridgeHost;

import java.util.Map;

public final class WebViewClientDelegate implements BridgeHost {
    private final BaseWebController host;

    public WebViewClientDelegate(BaseWebController host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return Knb.isBlackListed(url);
    }

    @Override
    public boolean handleCustomUrl(String url) {
        return Knb.isWhiteListed(url);
    }

    @Override
    public void openUri(Uri uri) {
        this.host.onUriReceived(uri);
    }

    @Override
    public boolean isWhiteListed(String url) {
        return this.host.shouldOverrideUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this.host.getActivity();
    }

    @Override
    public WebView getWebView() {
        return this.host.webView;
    }

    @Override
    public void setTitle(String title) {
        this.host.setTitle(title);
    }

    @Override
    public void onTitleReceived(String title) {
        this.host.onPageStarted(title);
    }

    @Override
    public void onPageFinished(String url) {
        this.host.onPageFinished(url);
    }

    @Override
    public void setIconUrl(String url) {
        this.host.onReceivedTitle(url);
    }

    @Override
    public void onReceivedIcon(String url) {
        // The listener is optional; with none set the url is dropped.
        if (this.host.legacyLoadListener != null) {
            this.host.legacyLoadListener.accept(url);
        }

    }

    @Override
    public void setProgress(int newProgress) {
        if (this.host instanceof KNBRefreshableActivity) {
            // Only a progress value of exactly 8 hides the indicator; every other value, including
            // 100, calls showProgress.
            if (8 == newProgress) {
                ((KNBRefreshableActivity) this.host).hideProgress();
            } else {
                this.host.showProgress();
            }
        }

    }

    @Override
    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        // The URL passes through the host's filterUrl before loading; the headers are passed
        // unchanged.
        this.host.loadUrl(this.host.filterUrl(url), headers);
    }

    @Override
    public boolean isExternalScheme(String scheme) {
        // Without an errorListener every scheme is reported as not external.
        return this.host.errorListener != null ? this.host.errorListener.shouldOverrideUrl(scheme) : false;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        this.host.onPageStateChanged();
        // Reset runs before refreshState so each page start begins from the reset state; a
        // finished load only resets.
        this.resetHostState();
        this.refreshHostState();
        if (this.host.errorListener != null) {
            this.host.errorListener.onPageStarted(url, favicon);
        }

    }

    @Override
    public void onUrlLoaded(String url) {
        this.host.onPageStateChanged();
        this.resetHostState();
        if (this.host.errorListener != null) {
            this.host.errorListener.onPageFinished(url);
        }

    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Errors reset the refresh state before the listener hears of them, as SSL errors do
        // below.
        this.resetHostState();
        if (this.host.errorListener != null) {
            this.host.errorListener.onReceivedError(errorCode, description, failingUrl);
        }

    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        this.resetHostState();
        if (this.host.errorListener != null) {
            this.host.errorListener.onReceivedSslError(handler, error);
        }

    }

    private void resetHostState() {
        if (this.host instanceof KNBRefreshableActivity) {
            ((KNBRefreshableActivity) this.host).resetState();
        }

    }

    private void refreshHostState() {
        if (this.host instanceof KNBRefreshableActivity) {
            ((KNBRefreshableActivity) this.host).refreshState();
        }

    }
}
