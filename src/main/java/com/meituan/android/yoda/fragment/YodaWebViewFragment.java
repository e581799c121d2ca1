/*
 * Shows a web page in a WebView and lets that page report a verification result to native code.
 * The URL comes from the fragment arguments and is loaded once the activity is created. After a
 * page from the same scheme, host and port finishes, a small script adds a bridge object whose
 * publish call raises window.prompt; onJsPrompt turns a JSON message from that origin into a
 * verifyCallback success and suppresses the prompt. The fragment registers with a
 * VerifyListenerRegistry host on attach, takes back presses through isHandled, and unregisters in
 * release.
 */
package com.meituan.android.yoda.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.ActivityLifecycleCallback;
import com.meituan.android.yoda.verify.VerifyListenerRegistry;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;

public class YodaWebViewFragment extends BaseFragment implements ActivityLifecycleCallback {

    private static final String BRIDGE_NAME = "YODA_Bridge";
    /**
     * The global object's publish routes any message through window.prompt so it arrives in
     * onJsPrompt, where native code can read it.
     */
    private static final String BRIDGE_SCRIPT = "javascript:var " + BRIDGE_NAME + " = {}; " +
            BRIDGE_NAME + ".publish = function (obj) { window.prompt(obj) }";
    private String url;
    private WebView webView;

    /**
     * Set only when the host context implements VerifyListenerRegistry; release uses it to
     * unregister.
     */
    private VerifyListenerRegistry activityListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null && context instanceof VerifyListenerRegistry) {
            activityListener = (VerifyListenerRegistry) context;
            activityListener.add(this);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_layout_webviewfragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has set up webView and read the URL; nothing is loaded when the
        // argument is missing or empty.
        if (!TextUtils.isEmpty(url)) {
            YodaLog.logError(tag, "mUrl:  " + url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTag();
        webView = (WebView) view.findViewById(R.id.yoda_webviewfragment_webview);
        initWebView();
    }

    private void initTag() {
        // The tag is also used to read the URL argument, so the URL is known before initWebView
        // configures the clients that compare against it.
        tag = getClass().getSimpleName();
        readUrlArgument();
    }

    private void readUrlArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument key is read exactly as "wenview_url".
            url = bundle.getString("wenview_url");
        }
    }

    private void initWebView() {
        configureSettings();
        configureWebViewClient();
        configureChromeClient();
        removeJsInterfaces();
    }

    private void configureSettings() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the injected bridge and the page's publish calls to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
    }


    private void configureWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                YodaLog.logError(tag, "shouldOverrideUrlLoading,request:" + request);
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                YodaLog.logError(tag, "shouldOverrideUrlLoading,url:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bridge is injected only into pages whose origin matches the loaded URL, and
                // again after each finished page, since navigation drops earlier script state.
                if (isFromLoadedOrigin(url)) {
                    evaluateScript(BRIDGE_SCRIPT);
                }
            }
        });
    }



    private void configureChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                YodaLog.logError(tag, "onJsPrompt,url:" + url + ", message:" + message);
                boolean handled;
                // A handled message cancels the prompt, which returns no value to the page and
                // shows no dialog; any other prompt gets the default handling.
                if (isFromLoadedOrigin(url) && handleBridgeMessage(message)) {
                    result.cancel();
                    handled = true;
                } else {
                    handled = super.onJsPrompt(view, url, message, defaultValue, result);
                }
                return handled;
            }
        });
    }

    /**
     * Origins match only when scheme and host agree ignoring case and the ports are equal; an
     * explicit port 8443 against an absent port, which reads as -1, does not match, and neither
     * does http against https.
     */
    private boolean isFromLoadedOrigin(String pageUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri expected = Uri.parse(url);
        Uri actual = Uri.parse(pageUrl);
        String expectedScheme = expected.getScheme();
        String expectedHost = expected.getHost();
        return expectedScheme != null && expectedScheme.equalsIgnoreCase(actual.getScheme())
                && expectedHost != null && expectedHost.equalsIgnoreCase(actual.getHost())
                && expected.getPort() == actual.getPort();
    }

    /**
     * The three named JavaScript interfaces are taken off the WebView before any page loads.
     */
    private void removeJsInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onResume() {
        YodaUtils.hideKeyboard(getView());
        super.onResume();
    }

    @Override
    public void onActivityStarted(Activity activity, Bundle savedInstance) {

    }

    @Override
    public void onActivityCreated2(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    /**
     * Consumes a back press by stepping back in the WebView's history; false lets the host handle
     * it when there is no page to return to.
     */
    @Override
    public boolean isHandled() {
        boolean handled;
        if (webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    private static final class BridgeMessage {
        // Field names are the JSON keys Gson reads.
        String a;
        String b;
    }

    /**
     * A non-empty message is parsed as JSON into BridgeMessage; a parse exception or a null result
     * returns false, otherwise field b is passed to verifyCallback as the second onSuccess
     * argument and true is returned even when no callback is set.
     */
    private boolean handleBridgeMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            BridgeMessage bridgeMessage = null;
            try {
                Gson gson = new Gson();
                bridgeMessage = gson.fromJson(msg, BridgeMessage.class);
            } catch (Exception ignore) {
                bridgeMessage = null;
            }
            if (bridgeMessage != null) {
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(requestCode, bridgeMessage.b);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void evaluateScript(String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        // evaluateJavascript needs plain script, so the "javascript:" prefix is stripped; older
        // versions run the script through loadUrl, which needs the prefix kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (script.startsWith("javascript:")) {
                script = script.substring("javascript:".length());
            }
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaved(Activity activity, Bundle savedInstance) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Forwards permission and activity results that the host delivers through the registry to the
     * fragment's own handlers.
     */
    @Override
    public void onRequestPermissionsResult2(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    int getFragmentType() {
        return 2147483644;
    }

    @Override
    String getFragmentTag() {
        return null;
    }

    @Override
    void release() {
        // Unregisters once and clears the reference, so later calls do nothing.
        if (activityListener != null) {
            activityListener.remove(this);
            activityListener = null;
        }
    }

}
