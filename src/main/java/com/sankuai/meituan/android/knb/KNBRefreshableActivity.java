/*
 * Hosts one web page in a host screen. initViews builds the title bar, then createView stacks it
 * above a frame holding the pull-to-refresh web view and an optional loading view. onViewCreated
 * wires the web view and chrome clients back into this object, and onStart loads the source url
 * once through filterUrl. Page start and finish events drive the loading view through
 * setLoadingState. Handlers registered by name sit in jsSyncHandlers for lookup, while handlers
 * passed to addJsHandler get lifecycle, result and permission callbacks until onDestroy.
 */
package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.client.ChromeClientCallback;
import com.dianping.titans.js.JsBridge;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.titans.js.handlers.CaptureScreenHandler;
import com.dianping.titans.js.handlers.JsHandler;
import com.dianping.titans.pulltorefresh.PullToRefreshBase;
import com.dianping.titans.pulltorefresh.PullToRefreshWebView;
import com.dianping.titans.ui.TitleBarConfig;
import com.dianping.titans.ui.UiSettings;
import com.dianping.titans.widget.BaseTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The web page controller: title bar above a pull-to-refresh web view, the page's bridge calls
 * and its loading view. The page url comes in the "url" argument.
 */
class KNBRefreshableActivity extends BaseWebController implements ChromeClientCallback {

    /**
     * Bound to the main looper, so tasks given to postTask and handlers that use getHandler run on
     * the UI thread, where the web view is used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Iterated only through copies, so a handler that calls addJsHandler inside its callback does
     * not disturb the loop.
     */
    private final List<JsHandler> liveHandlers = new ArrayList<>();
    /**
     * Set only by restoreState, from the saved "url" value.
     */
    private String sourceUrl;
    /**
     * A fresh UUID for each started page; null until the first page starts.
     */
    private String requestId;
    private int progress;
    /**
     * Comes from navListener in createView; null when there is no listener or it built no view,
     * and then the progress calls leave it alone.
     */
    private View loadingView;

    /**
     * Stores only the context and host; views come later from initViews and then createView.
     */
    KNBRefreshableActivity(Context context, KNBHost host) {
        this.context = context;
        this.host = host;
    }

    @Override
    protected void initViews() {
        titleBar = new BaseTitleBar(context);
        titleBar.mButtonLL.setText("<");
        // The back button tries a custom listener first, then the web history, and only then
        // closes the host.
        titleBar.mButtonLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                } else if (canGoBack()) {
                    goBack();
                } else {
                    finishPage();
                }
            }
        });
        // With non-text title content, titleText keeps its earlier value.
        if (titleBar.mTitleContent instanceof TextView) {
            titleText = (TextView) titleBar.mTitleContent;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        naviBar = (LinearLayout) inflater.inflate(getNaviLayoutId(), parent, false);
        // 48 dp turned into pixels: at density 2.0 the bar is 96 px tall, and the cast drops any
        // fraction.
        naviBar.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        container = new FrameLayout(context);
        fullscreenContainer = container;
        // Zero height with weight 1 makes the frame fill whatever space the title bar leaves.
        naviBar.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        contentView = inflater.inflate(getWebLayoutId(), container, false);
        container.addView(contentView);
        if (navListener != null) {
            // Added after the content, so the frame draws the loading view on top of the page.
            loadingView = navListener.createView(inflater);
            splashView = navListener.getImageView();
            if (loadingView != null) {
                container.addView(loadingView);
            }
        }
        // Must run after the content is inflated, since onViewCreated looks up the web view inside
        // it; refreshUi then applies titleBarHidden.
        onViewCreated(contentView);
        refreshUi();
        return naviBar;
    }

    @Override
    protected void onViewCreated(View view) {
        // The web layout needs a PullToRefreshWebView with this id; any other view type fails the
        // cast.
        refreshWebView = (PullToRefreshWebView) view.findViewById(R.id.layout_webview);
        webView = findWebView(view);
        configureWebSettings(webView.getSettings());
        // This object is the refresh listener, so a pull reloads the page in onRefresh.
        refreshWebView.setOnRefreshListener(this);
        KnbWebViewClient client = new KnbWebViewClient(this, new WebViewClientDelegate(this));
        client.setInterceptor(getConfig());
        webView.setWebViewClient(client);
        dataHelper = new KNBWebChromeClient(this, this, new ChromeEventHandlerImpl(this));
        dataHelper.setWebView(webView);
        webView.setWebChromeClient(dataHelper);
        // Applies the pullToRefresh flag before anything loads.
        refreshState();
    }

    @Override
    protected void restoreState(Bundle bundle) {
        if (bundle != null) {
            savedState = bundle;
            // Only a non-empty url replaces sourceUrl; the whole bundle is kept as savedState for
            // getJsonParams.
            if (!TextUtils.isEmpty(bundle.getString("url"))) {
                sourceUrl = bundle.getString("url");
            }
        }
    }

    @Override
    protected void onSaveState(Bundle bundle) {
        if (bundle != null && webView != null) {
            // Saves the page now shown, which after redirects can differ from the first url, under
            // the key restoreState reads.
            bundle.putString("url", webView.getUrl());
        }
    }

    @Override
    protected void onStart() {
        // pendingFlag makes only the first start load; nothing in this class clears it, so later
        // starts do not reload.
        if (!pendingFlag && webView != null && !TextUtils.isEmpty(sourceUrl)) {
            pendingFlag = true;
            loadUrl(sourceUrl);
        }
    }

    @Override
    protected void onResume() {
        resumePage();
    }

    @Override
    protected void onPause() {
        pausePage();
    }

    @Override
    protected void onStop() {
        stopLoadingAnimation();
    }

    @Override
    protected void onDestroy() {
        // Handlers are told first, while the web view still exists; then webView is nulled so
        // later guarded calls skip it.
        for (JsHandler jsHandler : new ArrayList<>(liveHandlers)) {
            jsHandler.onDestroy();
        }
        liveHandlers.clear();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onDestroyView() {
        if (container != null) {
            // Detaches the content and loading views only; the web view itself is destroyed in
            // onDestroy.
            container.removeAllViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (JsHandler jsHandler : new ArrayList<>(liveHandlers)) {
            jsHandler.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (JsHandler jsHandler : new ArrayList<>(liveHandlers)) {
            jsHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    void setTitleBarColor(int color) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    @Override
    protected void refreshUi() {
        if (titleBar != null) {
            titleBar.showTitleBar(!titleBarHidden);
        }
    }

    @Override
    Bitmap snapshot() {
        // Before layout the view has zero size, so there is nothing to draw and null is returned.
        if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    void showProgress() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            AnimationDrawable animation = navListener.getAnimation();
            if (splashView != null && animation != null) {
                splashView.setImageDrawable(animation);
                animation.start();
            }
        }
    }

    void hideProgress() {
        // The animation is stopped before its view is hidden.
        stopLoadingAnimation();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a pull-to-refresh once the page has started, failed or finished.
     */
    void resetState() {
        if (refreshWebView != null) {
            refreshWebView.onRefreshComplete();
        }
    }

    void refreshState() {
        if (refreshWebView != null) {
            // Pulling works only from the top, and only while pullToRefresh is set.
            refreshWebView.setMode(pullToRefresh ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    void onPageStateChanged() {
        refreshUi();
    }

    @Override
    protected void onPageStarted(String curPage) {
        // Each page start gets a new id, which getRequestId hands to handlers for that page.
        requestId = UUID.randomUUID().toString();
        loaded = false;
        setLoadingState(STATE_LOADING);
    }

    @Override
    protected void onPageFinished(String curPage) {
        loaded = true;
        setLoadingState(STATE_LOADED);
    }

    /**
     * With a url transformer set, page links are loaded through it.
     */
    @Override
    protected boolean shouldOverrideUrl(String curPage) {
        return backListener != null;
    }

    @Override
    protected void onUriReceived(android.net.Uri url) {
        startIntent(new Intent(Intent.ACTION_VIEW, url));
    }

    @Override
    protected String filterUrl(String curPage) {
        // A transformer may return null, and then loadUrl loads nothing.
        return backListener != null ? backListener.transform(curPage) : curPage;
    }

    @Override
    void startActivityForResult(Intent intent, int requestCode) {
        startIntentForResult(intent, requestCode);
    }

    @Override
    void loadUrl(String url, Map<String, String> headers) {
        // Unlike loadUrl(String), this skips filterUrl and leaves baseUrl unchanged.
        if (webView != null && url != null) {
            webView.loadUrl(url, headers);
        }
    }

    @Override
    public void loadUrl(String path) {
        // baseUrl changes only when a load actually happens.
        String url = filterUrl(path);
        if (webView != null && url != null) {
            baseUrl = url;
            webView.loadUrl(url);
        }
    }

    // ChromeClientCallback

    @Override
    public void onProgressChanged(int newProgress) {
        progress = newProgress;
        if (titleListener != null) {
            titleListener.onProgress(newProgress);
        }
    }

    /**
     * The page's title; the web view client also reports failing urls here, which are not shown.
     */
    @Override
    public void onReceivedTitle(String title) {
        if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
            setTitle(title);
            if (scrollListener != null) {
                scrollListener.onTitle(title);
            }
        }
    }

    // PullToRefreshBase.OnRefreshListener

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        if (webView != null) {
            webView.reload();
        }
    }

    // ConsoleListener

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // False with no hostCallback; otherwise the callback decides whether the message is
        // handled.
        return hostCallback != null && hostCallback.onConsoleMessage(consoleMessage);
    }

    // JsHost

    @Override
    public boolean isHostAlive() {
        // Alive only while a host exists and is not finishing.
        return host != null && !host.isHostFinishing();
    }

    @Override
    public void recordTiming(String tagName, int event, int level, long timeout) {
        onPageEvent(tagName, event, level);
    }

    /**
     * Captures the page as shown: any area is taken as the whole web view.
     */
    @Override
    public void addBridgeMethod(String area, CaptureScreenHandler.CaptureCallback callback) {
        // No web view gives onCaptureUnavailable; a zero-size view gives onCaptureError.
        if (webView == null) {
            callback.onCaptureUnavailable();
            return;
        }
        Bitmap bitmap = snapshot();
        if (bitmap == null) {
            callback.onCaptureError();
        } else {
            callback.onCaptured(bitmap, null);
        }
    }

    @Override
    public void evaluateScript(String script) {
        if (webView != null && !TextUtils.isEmpty(script)) {
            // A leading "javascript:" is cut, so "javascript:f()" runs as "f()"; the null callback
            // discards the result.
            webView.evaluateJavascript(script.startsWith("javascript:") ? script.substring("javascript:".length()) : script, null);
        }
    }

    @Override
    public void postTask(Runnable task) {
        handler.post(task);
    }

    @Override
    public void finishPage() {
        if (host != null) {
            host.finishHost();
        }
    }

    @Override
    public void closeView() {
        // Stops the load and hides the page without destroying the web view.
        stopLoading();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public TitleBarConfig getPageUi() {
        return titleBarLeft;
    }

    @Override
    public JsHandler getBridgeHandler(String cmd) {
        return jsSyncHandlers.get(cmd);
    }

    @Override
    public void setBackEnabled(boolean flag) {
        if (titleBar != null) {
            // GONE also frees the button's space in the bar.
            titleBar.mButtonLL.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void pausePage() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void resumePage() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void callJsMethod(String methodName, Map<String, String> params) {
        // The params become one JSON argument: "cb" with a=1 runs as cb({"a":"1"}).
        evaluateScript("javascript:" + methodName + "(" + new JSONObject(params) + ")");
    }

    @Override
    public void sendJsonMessage(JSONObject jsonObj) {
        evaluateScript(JsBridge.publishScript(jsonObj));
    }

    @Override
    public JSONObject getJsonParams() {
        JSONObject params = new JSONObject();
        if (savedState != null) {
            // Each saved value is stored as text through String.valueOf, so a null value becomes
            // "null"; a key that put refuses is skipped and the rest are kept.
            for (String key : savedState.keySet()) {
                try {
                    params.put(key, String.valueOf(savedState.get(key)));
                } catch (Exception ignored) {
                }
            }
        }
        return params;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setUserAgent(String userAgent) {
        if (webView != null) {
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    @Override
    public void setZoomEnabled(boolean flag) {
        if (webView != null) {
            // Zoom support and the built-in controls are switched together.
            webView.getSettings().setSupportZoom(flag);
            webView.getSettings().setBuiltInZoomControls(flag);
        }
    }

    @Override
    public void loadScriptUrl(String path) {
        // JSONObject.quote escapes the path into a script string; the tag is added to
        // document.body, so the page needs a body.
        evaluateScript("javascript:(function(){var s=document.createElement('script');s.src="
                + JSONObject.quote(path) + ";document.body.appendChild(s);})()");
    }

    @Override
    public void clearCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    @Override
    public void setLoadingState(int state) {
        // Every state other than STATE_LOADING hides the loading view.
        if (state == STATE_LOADING) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void addCookie(String cookie) {
        // Uses the url now shown, falling back to sourceUrl; with neither, no cookie is set.
        String url = webView != null && webView.getUrl() != null ? webView.getUrl() : sourceUrl;
        if (url != null) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
    }

    @Override
    public void addJsHandler(JsHandler jsHandler) {
        // No duplicate check: a handler added twice gets each callback twice, and only onDestroy
        // empties the list.
        liveHandlers.add(jsHandler);
    }

    @Override
    public void registerJsHandler(String name, JsHandler jsHandler) {
        // Handlers that are not BaseJsHandler are not registered.
        if (jsHandler instanceof BaseJsHandler) {
            jsSyncHandlers.put(name, (BaseJsHandler) jsHandler);
        }
    }

    @Override
    public void removeJsHandler(String tagName) {
        jsSyncHandlers.remove(tagName);
    }

    @Override
    public String getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public void setTitleBar(BaseTitleBar newTitleBar) {
        if (naviBar != null && titleBar != null) {
            // The new bar takes the old bar's slot and layout params, so it keeps the 48 dp
            // height; if the old bar is not a child, index -1 becomes 0.
            int index = naviBar.indexOfChild(titleBar);
            naviBar.removeView(titleBar);
            naviBar.addView(newTitleBar, Math.max(index, 0), titleBar.getLayoutParams());
        }
        titleBar = newTitleBar;
        // titleText is cleared when the new bar's content is not text.
        titleText = titleBar.mTitleContent instanceof TextView ? (TextView) titleBar.mTitleContent : null;
        refreshUi();
    }

    @Override
    public void setTitleBarConfig(TitleBarConfig config) {
        titleBarLeft = config;
    }

    @Override
    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Runs a bridge call from native code as if the page had made it.
     */
    @Override
    public boolean dispatchCommand(String cmd, Map<String, String> params) {
        // A command the bridge does not know returns false and runs nothing.
        if (!JsBridge.isRegistered(cmd)) {
            return false;
        }
        // Null params send "{}".
        String args = params == null ? "{}" : new JSONObject(params).toString();
        JsBridge.exec(this, JsBridge.createHandler(this, "js://_?method=" + android.net.Uri.encode(cmd)
                + "&args=" + android.net.Uri.encode(args)));
        return true;
    }

    @Override
    public void startIntent(Intent intent) {
        if (host != null) {
            host.startActivity(intent);
        }
    }

    @Override
    public void startIntentForResult(Intent intent, int reqCode) {
        if (host != null) {
            host.startActivityForResult(intent, reqCode);
        }
    }

    @Override
    public UiSettings getUiSettings() {
        return titleBar;
    }

    @Override
    public int getMethodIndex(String methodName) {
        // Position in the key set's iteration order, or -1 when the name is absent.
        return new ArrayList<>(jsSyncHandlers.keySet()).indexOf(methodName);
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<WebView> listener) {
        if (refreshWebView != null) {
            refreshWebView.setOnRefreshListener(listener);
        }
    }

    @Override
    public void setTitle(String title) {
        // pageTitle is kept even when there is no title bar.
        pageTitle = title;
        if (titleBar != null) {
            titleBar.setWebTitle(title);
        }
    }

    private void stopLoadingAnimation() {
        // Only navListener's animation is stopped; the loading view stays visible.
        if (navListener != null && navListener.getAnimation() != null) {
            navListener.getAnimation().stop();
        }
    }
}
