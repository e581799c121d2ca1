/*
 * Unlike ResultHandler, it checks neither for null nor for status, so a message is encoded and
 * sent to js at whatever stage it is dispatched.
 */
package com.meituan.android.mtnb.system;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

/**
 * 任何消息都直接回传给js
 */
public class CallbackHandler extends JsHandlerBase {

	public CallbackHandler(WebViewBridge webViewBridge) {
		super(webViewBridge);
	}

	@Override
	protected void dispatch(JsMessage request) {		
		bridge.sendMessage(encodeMessage(request));
	}
}
