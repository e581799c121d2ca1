package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.mtnb.WebViewBridge;

/**
 * The web page controller with the page's file chooser and the message bridge of
 * "business.module.method" calls.
 */
class KNBJsActivity extends KNBRefreshableActivity {

    static final int REQUEST_CHOOSE_FILE = 3;

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    KNBJsActivity(Context context, KNBHost host) {
        super(context, host);
    }

    void setFileCallback(ValueCallback<Uri> callback) {
        fileCallback = callback;
    }

    void setFilesCallback(ValueCallback<Uri[]> callback) {
        filesCallback = callback;
    }

    private JsBridge bridgeManager;

    /**
     * The message bridge of the page's "business.module.method" calls; without one they are not
     * taken.
     */
    JsBridge getBridgeManager() {
        return bridgeManager;
    }

    void setBridgeManager(JsBridge bridgeManager) {
        this.bridgeManager = bridgeManager;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        WebViewBridge bridge = new WebViewBridge();
        bridge.setActivity(getActivity());
        bridge.setWebView(webView);
        setBridgeManager(bridge);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CHOOSE_FILE) {
            Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            if (fileCallback != null) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            }
            if (filesCallback != null) {
                filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                filesCallback = null;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
