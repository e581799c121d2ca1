/*
 * Routes share events for a web view: a message owned by this web view goes back to js unchanged,
 * while a message from elsewhere can only replace the bridge's share content.
 */
package com.meituan.android.mtnb.share;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewScopedHandler;

public class ShareAction extends WebViewScopedHandler {

    public ShareAction(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(JsMessage request) {
        // 本webview的消息直接回传给js，其他消息用于更新分享内容
        if (matchesWebView(request)) {
            bridge.sendMessage(encodeMessage(request));
        } else {
            ShareHandler.ShareParams params = castData(request, ShareHandler.ShareParams.class);
            // Null params or empty content leave the existing share content as it was.
            if (params != null && !TextUtils.isEmpty(params.getContent())) {
                bridge.setShareContent(params.getContent());
            }
        }
    }
}
