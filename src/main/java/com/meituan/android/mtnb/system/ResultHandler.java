/*
 * Final gate between native handlers and the page: a message is encoded and sent over the bridge
 * only when it is ready, and a null message is dropped.
 */
package com.meituan.android.mtnb.system;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

/**
 * 仅在消息状态为10时回传给js
 */
public class ResultHandler extends JsHandlerBase {

	public ResultHandler(WebViewBridge webViewBridge) {
		super(webViewBridge);
	}

	@Override
	protected void dispatch(JsMessage request) {

		if (request == null || request.getStatus() != 10) {
			return;
		}
		bridge.sendMessage(encodeMessage(request));
	}
}
