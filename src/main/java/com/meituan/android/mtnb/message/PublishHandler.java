package com.meituan.android.mtnb.message;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.system.ResultHandler;

/**
 * Sends the publish answer to the page.
 */
public class PublishHandler extends ResultHandler {
    public PublishHandler(WebViewBridge bridge) {
        super(bridge);
    }
}
