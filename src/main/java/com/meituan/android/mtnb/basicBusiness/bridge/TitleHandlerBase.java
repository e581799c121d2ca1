/*
 * Ignores status-11 requests and any without TitleRequestData, then hands the title and the
 * encoded reply to the host. htmlText, set by each subclass constructor, chooses between the HTML
 * and plain title callbacks.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.BridgeCallback;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

/**
 * 基类，负责 Title 相关 handler.
 * 1. 接受 JS 调用，解析请求参数，传递给 native 接口，通过 BridgeCallback#onSetTitle 实现 UI 更新 Title
 * 2. 接受 native 设置 Title 的回调，发送消息给 JS.
 */
public abstract class TitleHandlerBase extends JsHandlerBase {

    protected boolean htmlText;

    public TitleHandlerBase(WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(JsMessage request) {
        // SetTitleRequest always ends with status 10, so its results pass this check.
        if (request.getStatus() == 11) {
            return;
        }

        SetTitleRequest.TitleRequestData data = cast(request.getData(), SetTitleRequest.TitleRequestData.class);
        if (data == null) {
            return;
        }

        BridgeCallback callback = bridge.getHost();
        // Without a host nothing is sent, so the page gets no reply.
        if (callback != null) {
            // The message is set before encoding so the reply carries it, e.g. "setTitle ok
            // isHtmlText true".
            request.setMessage("setTitle ok isHtmlText " + htmlText);
            if (htmlText) {
                callback.onSetHtmlTitle(data.getTitle(), encodeMessage(request));
            } else {
                callback.onSetTitle(data.getTitle(), encodeMessage(request));
            }
        }
    }
}
