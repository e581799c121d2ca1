package com.meituan.android.mtnb.network;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.system.ResultHandler;

/**
 * Sends the getNetworkType answer to the page.
 */
public class NetworkTypeHandler extends ResultHandler {
    public NetworkTypeHandler(WebViewBridge bridge) {
        super(bridge);
    }
}
