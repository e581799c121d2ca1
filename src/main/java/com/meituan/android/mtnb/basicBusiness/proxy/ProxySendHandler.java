package com.meituan.android.mtnb.basicBusiness.proxy;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.system.ResultHandler;

/**
 * Sends the proxied response to the page.
 */
public class ProxySendHandler extends ResultHandler {
    public ProxySendHandler(WebViewBridge bridge) {
        super(bridge);
    }
}
