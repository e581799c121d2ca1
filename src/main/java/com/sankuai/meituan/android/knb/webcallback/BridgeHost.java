/*
 * Declares what a web container exposes to its client callbacks. This covers the activity and
 * WebView, URL loading and URL classification checks, and receivers for progress, title, icon,
 * page-lifecycle and error events.
 */
package com.sankuai.meituan.android.knb.webcallback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.Map;

public interface BridgeHost {
    Activity getActivity();

    void setProgress(int progress);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void openUri(Uri uri);

    void onReceivedSslError(SslErrorHandler handler, SslError error);

    void onPageStarted(String url, Bitmap favicon);

    /**
     * Loads a URL with extra request headers supplied as a map.
     */
    void loadUrlWithHeaders(String url, Map<String, String> headers);

    boolean shouldOverrideUrl(String url);

    WebView getWebView();

    boolean handleCustomUrl(String url);

    boolean isWhiteListed(String url);

    void setTitle(String title);

    void onTitleReceived(String title);

    void onPageFinished(String url);

    void setIconUrl(String iconUrl);

    void onReceivedIcon(String iconUrl);

    boolean isExternalScheme(String url);

    void onUrlLoaded(String url);
}
