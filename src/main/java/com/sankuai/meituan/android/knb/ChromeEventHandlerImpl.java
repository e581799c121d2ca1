/*
 * Handles WebView chrome callbacks for a BaseWebController. File-chooser requests open an image
 * picker with request code 3. Prompt messages that carry a complete bridge call are handed to the
 * host's bridge manager. Routing only happens when the host is a KNBJsActivity with a bridge
 * manager; for any other host handleBridgeCall returns false and the caller falls back. Console
 * messages go straight to the host, and plain onJsPrompt never claims a prompt.
 */
package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.jsbridge.JsRouter;
import com.meituan.android.mtnb.AbstractMessageRouter;
import com.meituan.android.mtnb.domain.DomainChecker;
import com.sankuai.meituan.android.knb.webcallback.WebChromeCallback;

public final class ChromeEventHandlerImpl implements WebChromeCallback {
    private final BaseWebController host;

    public ChromeEventHandlerImpl(@NonNull BaseWebController host) {
        this.host = host;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        // Only a KNBJsActivity stores the callback; for other hosts the picker still opens but no
        // callback is kept here.
        if (this.host instanceof KNBJsActivity) {
            ((KNBJsActivity) this.host).setFileCallback(filePathCallback);
        }

        Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.addCategory("android.intent.category.OPENABLE");
        i.setType("image/*");
        // The picked content comes back through the host's activity result under request code 3,
        // the same code onShowFileChooser uses.
        this.host.startActivityForResult(Intent.createChooser(i, this.host.getContext().getString(R.string.image_chooser)), 3);
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        //目前只支持单文件选取
        if (host instanceof KNBJsActivity) {
            ((KNBJsActivity) host).setFilesCallback(filePathCallback);
        } else {
            // Returning false tells the WebView this handler did not take the request.
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        host.startActivityForResult(Intent.createChooser(intent, host.getContext().getString(R.string.image_show_choose)), 3);
        return true;
    }

    @Override
    public boolean handleBridgeCall(JsMessage callInfo) {
        // True only when the message is non-null, the host is a KNBJsActivity with a bridge
        // manager, and business, module and method names are all non-empty; onJsPromptExtended
        // relies on this before its casts.
        return callInfo != null && this.host instanceof KNBJsActivity && ((KNBJsActivity) this.host)
                .getBridgeManager() != null
                && !TextUtils.isEmpty(callInfo.getBusinessName())
                && !TextUtils.isEmpty(callInfo.getMethodName()) && !TextUtils.isEmpty(callInfo.getModuleName());
    }

    @Override
    public boolean onJsPromptExtended(WebView view, String url, String message, String
            defaultValue,
                                      JsPromptResult result, JsMessage callInfo, int
                                              type) {
        boolean handled = false;
        // When the check fails, handled stays false and the prompt result is left for the caller
        // to settle.
        if (handleBridgeCall(callInfo)) {
            handled = true;
            JsRouter bridge = ((KNBJsActivity) this.host).getBridgeManager().getRouter();
            if (bridge != null && (bridge instanceof AbstractMessageRouter)) {
                // Only pages on trusted hosts enable the router here. Each page starts with it
                // disabled (KNBJsActivity.onPageStarted); others need core/init's signature check.
                if (this.isTrustedUrl(url)) {
                    ((AbstractMessageRouter) bridge).setEnabled(true);
                }
            }
            ((KNBJsActivity) this.host).getBridgeManager().handleMessage(message);
            // The prompt is confirmed right after the message is handed over, so the page's prompt
            // call returns without waiting for any bridge reply.
            result.confirm();
            try {
                JsonObject json = new JsonParser().parse(message).getAsJsonObject();
                if (json.has("fromKNB")) {
                    json.get("fromKNB").getAsBoolean();
                }
            } catch (Exception e) {
            }
        }
        return handled;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String
            defaultValue, JsPromptResult result) {
        // Returning false leaves non-bridge prompts to the caller's own handling.
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        return host.onConsoleMessage(message);
    }

    /**
     * Trusted only if the URL is non-empty, parses to a hierarchical URI with a non-empty host,
     * and DomainChecker accepts that host; a parse exception or an opaque URI such as "mailto:x"
     * gives false.
     */
    private boolean isTrustedUrl(String currentUrl) {
        boolean trusted = false;
        if (!TextUtils.isEmpty(currentUrl)) {
            Uri parsedUri = null;
            try {
                parsedUri = Uri.parse(currentUrl);
            } catch (Exception e) {

            }
            if (parsedUri != null && parsedUri.isHierarchical()) {
                String host = parsedUri.getHost();
                trusted = !TextUtils.isEmpty(host) && DomainChecker.isTrustedDomain(host);
            }

        }
        return trusted;
    }
}
