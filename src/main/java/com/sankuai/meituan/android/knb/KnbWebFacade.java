/*
 * Public entry point that wraps one web controller and forwards Activity lifecycle calls, callback
 * setters and page operations to it. init has to run first: it creates the controller for the
 * stored webType, passes it the cached request config and pull setting, restores the bundle,
 * builds the views and creates the two inner helpers, and most forwarding methods dereference the
 * controller without a null check. WebViewBridge exposes WebView operations that do nothing when
 * no WebView exists, and PageController toggles full-screen, title and cookie state on the same
 * controller. Config and pull-to-refresh values set before init are cached here and applied during
 * init.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.dianping.titans.handler.TitansHandler;
import com.dianping.titans.ui.ComplexButton;
import com.dianping.titans.ui.TitleBar;
import com.dianping.titans.ui.TitleBarConfig;
import com.dianping.titans.widget.BaseTitleBar;
import com.sankuai.meituan.android.knb.callback.ActionCallback;
import com.sankuai.meituan.android.knb.callback.ActionRegistry;
import com.sankuai.meituan.android.knb.callback.ConsoleListener;
import com.sankuai.meituan.android.knb.callback.ImageTitleListener;
import com.sankuai.meituan.android.knb.callback.IntentResolver;
import com.sankuai.meituan.android.knb.callback.LoadingViewProvider;
import com.sankuai.meituan.android.knb.callback.ProgressListener;
import com.sankuai.meituan.android.knb.callback.ReadyChecker;
import com.sankuai.meituan.android.knb.callback.StringSupplier;
import com.sankuai.meituan.android.knb.callback.StringTransformer;
import com.sankuai.meituan.android.knb.callback.TaskStateCallback;
import com.sankuai.meituan.android.knb.callback.ValueSink;
import com.sankuai.meituan.android.knb.callback.WebViewErrorListener;
import com.sankuai.meituan.android.knb.webcallback.WebRequestListener;

public final class KnbWebFacade
{
    private BaseWebController webController;
    private PageController pageController;
    private WebViewBridge jsBridge;
    private WebRequestListener config;

    /**
     * Cached so a setPullEnabled call made before init still takes effect; init copies it into the
     * controller.
     */
    private boolean pullEnabled = true;

    /**
     * Passed to BaseWebController.create, which maps 1 and 2 to the JS controller and anything
     * else to the refreshable one.
     */
    private int webType;

    /**
     * The default constructor uses type 0, the refreshable controller.
     */
    KnbWebFacade() {
        webType = 0;
    }

    KnbWebFacade(int type) {
        webType = type;
    }

    public void setConfig(WebRequestListener config) {
        this.config = config;
        // Before init the controller is null, so the value is only cached here and init passes it
        // on.
        if (webController != null) {
            webController.setConfig(config);
        }
    }

    public void init(@NonNull Activity activity, @NonNull Bundle bundle) {
        // ensureController keeps an existing controller, so a second init reuses it, while the
        // bridge and page helpers below are created anew on each call.
        webController = ensureController(activity);
        webController.setConfig(config);
        // The bundle is restored before initViews builds the views, and the pull flag is copied in
        // after both.
        webController.restoreState(bundle);
        webController.initViews();
        webController.pullToRefresh = pullEnabled;
        // The helpers are created only here, so getJsBridge and getPageController return null
        // before init, and evaluateJs then does nothing.
        jsBridge = new WebViewBridge();
        pageController = new PageController();
    }

    public View createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // Needs init first; createView has no null check on the controller.
        return webController.createView(inflater, viewGroup);
    }


    public void restoreState(Bundle bundle) {
        webController.restoreState(bundle);
    }

    public void onStart() {
        webController.onStart();
    }

    public void onResume() {
        webController.onResume();
    }

    public void onPause() {
        webController.onPause();
    }

    public void onStop() {
        webController.onStop();
    }

    public void onDestroy() {
        webController.onDestroy();
    }

    public void onDestroyView() {
        // Unlike onStart through onDestroy, this and onActivityResult tolerate a call made before
        // init.
        if (webController != null) {
            webController.onDestroyView();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // No null check, so this requires init to have run.
        webController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setPageListener(ActionCallback pageCallback) {
        webController.setPageListener(pageCallback);
    }

    public void setBackListener(StringTransformer backCallback) {
        webController.setBackListener(backCallback);
    }

    public void setLoadHandler(ActionRegistry loadActions) {
        webController.setLoadHandler(loadActions);
    }

    public void setConfig(TitansHandler baseHandler) {
        // This overload routes a TitansHandler to the controller's jsHandler, separate from the
        // WebRequestListener config.
        webController.setConfig(baseHandler);
    }

    public void setErrorListener(WebViewErrorListener errorListener) {
        webController.setErrorListener(errorListener);
    }


    @Deprecated
    public void setFilterListener(TaskStateCallback filterCallback) {
        webController.setFilterListener(filterCallback);
    }

    @Deprecated
    public void setTouchListener(IntentResolver touchCallback) {
        webController.setTouchListener(touchCallback);
    }

    @Deprecated
    public void setLoadListener(ValueSink loadCallback) {
        webController.setLoadListener(loadCallback);
    }

    public void setHostCallback(ConsoleListener callback) {
        webController.setHostCallback(callback);
    }

    public void setScrollListener(ImageTitleListener scrollCallback) {
        webController.setScrollListener(scrollCallback);
    }

    public void setNavListener(LoadingViewProvider navCallback) {
        webController.setNavListener(navCallback);
    }

    public void setOnRefreshListener(StringSupplier refreshCallback) {
        webController.setOnRefreshListener(refreshCallback);
    }

    public void setTitleListener(ProgressListener titleCallback) {
        if (webController != null) {
            webController.setTitleListener(titleCallback);
        }
    }

    public void setTouchFilter(ReadyChecker touchFilter) {
        // The controller applies the checker's current isReady value to a PullWebView immediately.
        webController.setTouchFilter(touchFilter);
    }

    @Deprecated
    public void setBackClickListener(View.OnClickListener backClickListener) {
        // Writes the controller's field directly, so this needs init to have run.
        webController.backClickListener = backClickListener;
    }

    public TitleBar getTitleBar() {
        // Null before init rather than throwing.
        return webController == null ? null : webController.getUiSettings();
    }

    public PageController getPageController() {
        return pageController;
    }

    public WebViewBridge getJsBridge() {
        return jsBridge;
    }

    public void evaluateJs(String script) {
        // Null-safe before init, when the bridge does not yet exist.
        if(getJsBridge()!=null){
            getJsBridge().runScript(script);
        }
    }

    /**
     * Inner class, so each call reads the facade's current webController; most methods check only
     * that its WebView is non-null and otherwise do nothing.
     */
    public class WebViewBridge
    {
        public void runScript(String script) {
            if (webController.webView != null) {
                webController.evaluateScript(script);
            }
        }

        public void loadUrl(String url) {
            if (webController.webView != null) {
                webController.webView.loadUrl(url);
            }
        }

        public void runJavascriptUrl(String url) {
            // Only non-empty strings that start with "javascript:" pass; a plain page URL is
            // dropped here, while "javascript:foo()" goes to the controller's loadUrl.
            if (webController == null || TextUtils.isEmpty(url) || !url.startsWith("javascript:")) {
                return;
            }
            webController.loadUrl(url);
        }

        public void loadHtmlData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            if (webController.webView != null) {
                webController.webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        }

        public String getPageUrl() {
            // Gives an empty string when there is no WebView, although WebView.getUrl itself may
            // return null when nothing is loaded.
            return webController.webView != null ? webController.webView.getUrl() : "";
        }

        public void setTitleButtonListener(ComplexButton.ComplexButtonListener listener) {
            // instanceof also rejects null; only a BaseTitleBar exposes the button row whose click
            // listener is replaced.
            if (webController.getUiSettings() instanceof BaseTitleBar) {
                ((BaseTitleBar) webController.getUiSettings()).mButtonLL.setPerformClickListener(listener);
            }
        }

        public void setTitleBar(BaseTitleBar bar) {
            // A null bar is ignored, so the current title bar is kept.
            if (bar != null) {
                webController.setTitleBar(bar);
            }
        }

        public TitleBar getTitleBarView() {
            return webController.getUiSettings();
        }

        public Bitmap getPageSnapshot() {
            return webController.snapshot();
        }

        public void postData(String url, byte[] postData) {
            if (webController.webView != null) {
                webController.webView.postUrl(url, postData);
            }
        }

        public boolean canGoBack() {
            // False when there is no WebView, so callers fall back to their own back handling.
            return webController.webView != null ? webController.webView.canGoBack() : false;
        }

        public void goBack() {
            if (webController.webView != null) {
                webController.webView.goBack();
            }
        }

        public void reloadWebView() {
            if (webController.webView != null) {
                webController.webView.reload();
            }
        }

        public void clearHistory() {
            if (webController.webView != null) {
                webController.webView.clearHistory();
            }
        }

        public void setTitleBarColor(int color) {
            if (webController.getUiSettings() != null) {
                webController.getUiSettings().setBackgroundColor(color);
            }
        }

        void setClient(WebViewClient client) {
            if (webController.webView != null) {
                webController.webView.setWebViewClient(client);
            }
        }

        void setDownloadListener(DownloadListener listener) {
            if (webController.webView != null) {
                webController.webView.setDownloadListener(listener);
            }
        }

        void setChromeClient(WebChromeClient client) {
            if (webController.webView != null) {
                webController.webView.setWebChromeClient(client);
            }
        }

        WebSettings getWebSettings() {
            return webController.webView != null ? webController.webView.getSettings() : null;
        }

        float getScale() {
            // 1.0, meaning unscaled, is returned when there is no WebView.
            return webController.webView != null ? webController.webView.getScale() : 1.0f;
        }

        public void stopLoading() {
            if (webController.webView != null) {
                webController.webView.stopLoading();
            }
        }

        void setHorizontalScrollBar(boolean visible) {
            if (webController.webView != null) {
                webController.webView.setHorizontalScrollBarEnabled(visible);
            }
        }

        void setVerticalScrollBar(boolean visible) {
            if (webController.webView != null) {
                webController.webView.setVerticalScrollBarEnabled(visible);
            }
        }
    }

    /**
     * Inner class operating on the facade's current controller; it needs init to have run.
     */
    public class PageController
    {
        public void showFullscreen() {
            // showFullscreen sets titleBarHidden, hides the title bar if there is one and hides
            // the splash view; hideFullscreen reverses each step.
            webController.titleBarHidden = true;
            TitleBar titleBar = webController.getUiSettings();
            if (titleBar != null) {
                titleBar.showTitleBar(false);
            }
            View splash = webController.splashView;
            // Visibility is changed only when it differs from the target, so repeated calls leave
            // the view alone.
            if (splash != null && splash.getVisibility() != View.GONE) {
                splash.setVisibility(View.GONE);
            }
        }

        public void hideFullscreen() {
            webController.titleBarHidden = false;
            TitleBar titleBar = webController.getUiSettings();
            if (titleBar != null) {
                titleBar.showTitleBar(true);
            }
            View splash = webController.splashView;
            if (splash != null && splash.getVisibility() != View.VISIBLE) {
                splash.setVisibility(View.VISIBLE);
            }
        }

        public void setPageTitle(String title) {
            // Only stores the title, which getPageTitle then returns; no title view is updated
            // here.
            webController.pageTitle = title;
        }

        @Deprecated
        public void loadHtmlData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // Delegates to the bridge, which loads nothing when the WebView is absent.
            jsBridge.loadHtmlData(baseUrl, data, mimeType, encoding, historyUrl);
        }

        public void setAcceptThirdPartyCookies(boolean accept) {
            // setAcceptThirdPartyCookies exists from Lollipop on; on older versions, or with no
            // WebView, the call is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webController.webView != null) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webController.webView, accept);
            }
        }

        public void setTitleBarListener(TitleBarConfig config) {
            webController.setTitleBarConfig(config);
        }

        public void setPageMode(int mode) {
            // The mode integer is passed unchanged as the argument of setTitleBarColor.
            webController.setTitleBarColor(mode);
        }

        @Deprecated
        public void runScript(String script) {
            jsBridge.runScript(script);
        }

        @Deprecated
        public String getPageUrl() {
            return jsBridge.getPageUrl();
        }
    }

    @NonNull
    private BaseWebController ensureController(@NonNull Activity activity) {
        // Lazy: the controller is created on the first call and reused on every later one.
        if (webController == null) {
            webController = BaseWebController.create(activity, webType);
        }
        return webController;
    }

    /**
     * Forwards to setScrollable, which stores the flag in navHidden; before init the call is
     * dropped and not cached.
     */
    public void setRefreshEnabled(boolean scrollable) {
        if (webController != null) {
            webController.setScrollable(scrollable);
        }
    }

    public void setLoadingEnabled(boolean enable) {
        if (webController != null) {
            // Forwards to setZoomEnabled; before init the call is dropped and not cached, unlike
            // setPullEnabled.
            webController.setZoomEnabled(enable);
        }
    }

    public void reloadPage() {
        // Reloads the WebView directly through the bridge, unlike the controller's reloadPage,
        // which calls its page listener.
        if (jsBridge != null) {
            jsBridge.reloadWebView();
        }
    }


    public void setPullEnabled(boolean action) {
        // Cached so that init can apply it later, and pushed to the controller at once when one
        // exists.
        pullEnabled = action;
        if (webController != null) {
            webController.pullToRefresh = action;
        }
    }
}
