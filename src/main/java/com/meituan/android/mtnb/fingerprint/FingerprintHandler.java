package com.meituan.android.mtnb.fingerprint;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.system.ResultHandler;

/**
 * Sends the getFingerprint answer to the page.
 */
public class FingerprintHandler extends ResultHandler {
    public FingerprintHandler(WebViewBridge bridge) {
        super(bridge);
    }
}
