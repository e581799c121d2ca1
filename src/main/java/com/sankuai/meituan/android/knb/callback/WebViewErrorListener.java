package com.sankuai.meituan.android.knb.callback;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/**
 * Page lifecycle and error events. BaseWebViewListener gives empty defaults for all of them.
 */
public interface WebViewErrorListener {
    /**
     * @param errorCode   错误码
     * @param description 描述
     * @param failingUrl  失败url
     */
    void onReceivedError(int errorCode, String description, String failingUrl);

    /**
     * @param handler ssl错误处理器
     * @param error   ssl错误
     */
    void onReceivedSslError(SslErrorHandler handler, SslError error);

    /**
     * @param url new url
     * @param icon icon
     */
    void onPageStarted(String url, Bitmap icon);

    /**
     * web加载其他页面事件回调接口
     *
     * @param url 用户将要跳转的url
     * @return 是否要拦截
     */
    boolean shouldOverrideUrl(String url);

    /**
     * @param url new url
     */
    void onPageFinished(String url);
}
