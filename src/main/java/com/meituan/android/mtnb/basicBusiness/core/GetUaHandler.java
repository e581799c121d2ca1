package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.system.ResultHandler;

/**
 * Sends the getUA answer to the page.
 */
public class GetUaHandler extends ResultHandler {
    public GetUaHandler(WebViewBridge bridge) {
        super(bridge);
    }
}
