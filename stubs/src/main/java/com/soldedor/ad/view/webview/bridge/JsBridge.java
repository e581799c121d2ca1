// Stand-in for the ad SDK's web view bridge: native calls a named handler of the ad page's script.
package com.soldedor.ad.view.webview.bridge;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

public class JsBridge {

    public interface Callback {
        void onResult(String data);
    }

    public interface Handler {
        void onData(String data, Callback callback);
    }

    private final WebView webView;

    public JsBridge(Context context, WebView webView, Handler handler) {
        this.webView = webView;
    }

    /**
     * Runs window.MidasBridge._handleMessageFromNative({handlerName, data}) in the page; its
     * return value comes back to the callback.
     */
    public void callHandler(String handlerName, String data, final Callback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
        } catch (Exception ignored) {
        }
        webView.evaluateJavascript("window.MidasBridge&&MidasBridge._handleMessageFromNative(" + message + ")",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (callback != null) {
                            callback.onResult(value);
                        }
                    }
                });
    }

    public static void injectScript(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }
}
