package com.meituan.android.mtnb.message;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.system.ResultHandler;

/**
 * Sends the subscribe answer to the page.
 */
public class SubscribeHandler extends ResultHandler {
    public SubscribeHandler(WebViewBridge bridge) {
        super(bridge);
    }
}
