package com.meituan.android.mtnb.pay;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.system.ResultHandler;

/**
 * Sends the pay result to the page.
 */
public class PayGoHandler extends ResultHandler {
    public PayGoHandler(WebViewBridge bridge) {
        super(bridge);
    }
}
