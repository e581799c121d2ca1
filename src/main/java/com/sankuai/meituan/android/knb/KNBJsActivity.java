package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.mtnb.BridgeConstants;
import com.meituan.android.mtnb.BridgeManager;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.media.UploadImageHandler;
import com.sankuai.meituan.android.knb.image.BridgeImageRetrofitService;
import com.sankuai.meituan.android.knb.image.LocalImageUploadTask;

/**
 * The web page controller with the page's file chooser and the message bridge of
 * "business.module.method" calls; it uploads the page's local images for the bridge.
 */
class KNBJsActivity extends KNBRefreshableActivity implements UploadImageHandler.UploadImageProvider {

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
        WebViewBridge bridge = new WebViewBridge.Builder().withShareHandler(this).build();
        bridge.setActivity(getActivity());
        bridge.setWebView(webView);
        setBridgeManager(bridge);
    }

    /**
     * Uploads with the host's user token to the bridge's image service.
     */
    @Override
    public void upload(UploadImageHandler.UploadImageParams params, UploadImageHandler.UploadImageCallback callback) {
        String token = Knb.getHostConfig() != null ? Knb.getHostConfig().getUserToken() : null;
        BridgeImageRetrofitService service = BridgeManager.createRetrofit(BridgeConstants.BASE_URL)
                .create(BridgeImageRetrofitService.class);
        new LocalImageUploadTask(token, service, callback).execute(params);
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
