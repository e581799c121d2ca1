/*
 * Adapts TitansWebViewClient callbacks for an optional BridgeHost listener; every callback checks
 * the listener for null. shouldOverrideUrlLoading tries several routes in a fixed order before
 * deferring to the superclass. pageUrl links onPageStarted to onPageFinished to decide when the
 * listener refreshes its icon. hasError carries a failure from onReceivedError to the next valid
 * onPageFinished, where it chooses the progress value.
 */
package com.sankuai.meituan.android.knb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dianping.titans.client.TitansWebViewClient;
import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.webcallback.BridgeHost;
import com.sankuai.meituan.android.knb.webcallback.WebRequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 处理webview的各种回调
 */
class KnbWebViewClient extends TitansWebViewClient {

    private BridgeHost listener;
    /**
     * Set by onReceivedError; onPageFinished clears it only for a valid URL.
     */
    private boolean hasError = false;
    /**
     * Holds the first URL started since the last onPageFinished. Null or empty means no load is
     * being tracked.
     */
    private String pageUrl;
    private long loadStartTime = 0;

    KnbWebViewClient(JsHost jsHost) {
        super(jsHost);
    }

    KnbWebViewClient(JsHost jsHost, BridgeHost listener) {
        this(jsHost);
        this.listener = listener;
    }

    private WebRequestListener interceptor;

    public void setInterceptor(WebRequestListener interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        // 判断是否是前面约定的标准外接协议
        if (listener != null && listener.isExternalScheme(url)) {
            return true;
        }

        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            // A URL without a scheme is left for the WebView to load itself.
            return false;
        }
        // The scheme is lowercased before the listener sees it, so HTTP and http are treated
        // alike.
        if (listener != null && listener.shouldOverrideUrl(uri.getScheme().toLowerCase())) {
            listener.openUri(uri);
            return true;
        }


        if (listener != null && listener.handleCustomUrl(uri.getScheme().toLowerCase())
                && listener.isWhiteListed(url)) {
            // The listener loads the URL again with the current page's URL as the referer header,
            // and the WebView's own navigation is cancelled.
            Map<String, String> referer = new HashMap<>();
            referer.put("referer", webView.getUrl());
            listener.loadUrlWithHeaders(url, referer);
            return true;
        }

        // 内部可处理协议，由TitansWebViewClient处理
        if (super.shouldOverrideUrlLoading(webView, url)) {
            return true;
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (listener != null) {
            listener.onPageStarted(url, bitmap);
            listener.onTitleReceived(url);
        }

        loadStartTime = System.currentTimeMillis();

        // A redirect starts a new URL before any finish. The listener then gets onReceivedIcon for
        // the previous URL and tracking moves on, so starting a and then b calls
        // onReceivedIcon(a).
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = url;
        } else if (!TextUtils.isEmpty(pageUrl) && !TextUtils.equals(pageUrl, url)) {
            // 如果是新的Url，更新icon
            if (listener != null) {
                listener.onReceivedIcon(pageUrl);
            }
            pageUrl = url;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (listener != null) {
            listener.onUrlLoaded(url);
            listener.onPageFinished(url);
        }

        if (URLUtil.isValidUrl(url)) {
            if (listener != null) {
                // Progress is 0 if an error arrived since the last valid finish, otherwise 8. An
                // invalid URL leaves both progress and hasError untouched, which carries an error
                // on to a later finish.
                if (hasError) {
                    listener.setProgress(0);
                } else {
                    listener.setProgress(8);
                }
            }
            hasError = false;
        }

        if (listener != null) {
            // If the load finished on a URL other than the tracked one, the listener is also told
            // about the final URL's icon.
            if (!TextUtils.isEmpty(pageUrl) &&
                    !TextUtils.equals(url, pageUrl)) {
                listener.onReceivedIcon(url);
            }
        }

        pageUrl = null; // icon更新完成，更新pageUrl为null
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        if (listener != null) {
            listener.onReceivedError(errorCode, description, failingUrl);
            listener.setProgress(0);
            listener.setIconUrl(failingUrl);
        }

        // The next valid onPageFinished then reports progress 0 instead of 8.
        hasError = true;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        if (listener != null) {
            listener.onReceivedSslError(sslErrorHandler, sslError);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // The interceptor is only notified; the returned response always comes from the
        // superclass.
        if (interceptor != null) {
            interceptor.shouldInterceptRequest(webView, webResourceRequest);
        }

        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        if (listener != null) {
            listener.setTitle(webView.getTitle());
        }
    }

    public void setListener(BridgeHost listener) {
        this.listener = listener;
    }

    /**
     * Reads the whole stream as UTF-8 text, because the \A delimiter makes the scanner return
     * everything as one token. An empty stream gives "". If close fails, the text already read is
     * still returned.
     */
    public static String readStream(InputStream is) {
        String ret = "";
        try {
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                ret = s.next();
            }
            is.close();
        } catch (IOException e) {
            // 关闭失败时返回已读取的内容
        }
        return ret;
    }
}
