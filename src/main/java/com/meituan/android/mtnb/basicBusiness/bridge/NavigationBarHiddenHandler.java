package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.system.ResultHandler;

/**
 * Sends the setNavigationBarHidden answer to the page.
 */
public class NavigationBarHiddenHandler extends ResultHandler {
    public NavigationBarHiddenHandler(WebViewBridge bridge) {
        super(bridge);
    }
}
