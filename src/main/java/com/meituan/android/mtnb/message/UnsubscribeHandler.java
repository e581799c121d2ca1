package com.meituan.android.mtnb.message;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.system.ResultHandler;

/**
 * Sends the unsubscribe answer to the page.
 */
public class UnsubscribeHandler extends ResultHandler {
    public UnsubscribeHandler(WebViewBridge bridge) {
        super(bridge);
    }
}
