/*
 * Declares the chrome-side hooks a web container handles: file chooser requests in single-Uri and
 * Uri-array forms, console messages, JavaScript prompts and bridge calls carried as JsMessage
 * objects.
 */
package com.sankuai.meituan.android.knb.webcallback;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.meituan.android.jsbridge.JsMessage;

public interface WebChromeCallback {
    void openFileChooser(ValueCallback<Uri> uploadMessage);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    /**
     * Extends the prompt hook with a parsed JsMessage and an integer type.
     */
    boolean onJsPromptExtended(WebView view, String url, String message, String defaultValue, JsPromptResult result, JsMessage call, int type);

    boolean handleBridgeCall(JsMessage call);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback);
}
