// Stand-in for the Titans SDK's chrome client: runs the page's js://_ prompts through JsBridge.
package com.dianping.titans.client;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dianping.titans.js.JsBridge;
import com.dianping.titans.js.JsHost;

public class BaseWebChromeClient extends WebChromeClient {

    protected final JsHost jsHost;
    private final ChromeClientCallback callback;

    public BaseWebChromeClient(JsHost jsHost) {
        this(jsHost, null);
    }

    public BaseWebChromeClient(JsHost jsHost, ChromeClientCallback callback) {
        this.jsHost = jsHost;
        this.callback = callback;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith("js://_")) {
            JsBridge.exec(jsHost, JsBridge.createHandler(jsHost, message));
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (callback != null) {
            callback.onReceivedTitle(title);
        }
    }
}
