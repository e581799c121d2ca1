/*
 * Declares what a page host must provide so that bridge handlers and other callers can drive an
 * embedded WebView and the screen around it without knowing the concrete host. Through it, callers
 * reach the hosting Activity, Context, WebView, layouts and title bar. They can also steer
 * navigation and loading, and exchange data with page script by evaluating scripts, calling JS
 * methods and sending JSON messages. Handlers are added, registered by name, queried and removed
 * here, and commands go through dispatchCommand. Every method is abstract, so all behaviour and
 * state live in implementations.
 */
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.js.handlers.CaptureScreenHandler;
import com.dianping.titans.js.handlers.JsHandler;
import com.dianping.titans.pulltorefresh.PullToRefreshBase;
import com.dianping.titans.ui.TitleBarConfig;
import com.dianping.titans.ui.UiSettings;
import com.dianping.titans.widget.BaseTitleBar;

import java.util.Map;

import org.json.JSONObject;

public interface JsHost {

    /**
     * Loading states as int codes in load order: idle 0, loading 1, loaded 2. As interface fields
     * they are implicitly static and final, so the written modifiers change nothing.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;

    // titans tags
    public static final String BRIDGE_TAG = "titansx-bridge";
    public static final String ACCESS_TAG = "titansx-access";
    public static final String STATIC_TAG = "titansx-static";

    public int getStatusCode();

    public boolean isHostAlive();

    public boolean isPageLoaded();

    public void recordTiming(String tagName, int event, int level, long timeout);

    /**
     * The callback must implement the CaptureCallback interface nested in CaptureScreenHandler, so
     * only callbacks of that type can be bound to a bridge method name here.
     */
    public void addBridgeMethod(String method, CaptureScreenHandler.CaptureCallback callback);

    public void evaluateScript(String script);

    public void postTask(Runnable task);

    public void finishPage();

    /**
     * Closes the page's view only; the host stays open.
     */
    public void closeView();

    /**
     * Id of the page's current load.
     */
    public String getRequestId();

    public Activity getActivity();

    public WebView getWebView();

    public String getUserAgent();

    public Context getContext();

    public TitleBarConfig getPageUi();

    public JsHandler getBridgeHandler(String cmd);

    public boolean isTitleBarVisible();

    public void setBackEnabled(boolean flag);

    public boolean canGoBack();

    public void goBack();

    public Handler getHandler();

    public void loadUrl(String path);

    public String getBaseUrl();

    public void pausePage();

    public void resumePage();

    public void reloadPage();

    /**
     * Takes flat string-to-string parameters, while sendJsonMessage takes a whole JSONObject, so
     * the choice depends on the payload's shape.
     */
    public void callJsMethod(String methodName, Map<String, String> params);

    public void sendJsonMessage(JSONObject jsonObj);

    public JSONObject getJsonParams();

    public LinearLayout getRootLayout();

    public FrameLayout getContentContainer();

    public boolean isLoading();

    public int getProgress();

    public void setUserAgent(String userAgent);

    public void setZoomEnabled(boolean flag);

    public void loadScriptUrl(String path);

    public void clearCache();

    public void setLoadingState(int pageIndex);

    public void addCookie(String cookie);

    public void addJsHandler(JsHandler jsHandler);

    /**
     * Unlike addJsHandler, which takes only the handler, this binds it to an explicit name;
     * hasHandler and removeJsHandler look handlers up by a tag-name string.
     */
    public void registerJsHandler(String name, JsHandler jsHandler);

    public boolean hasHandler(String tagName);

    public void removeJsHandler(String tagName);

    public TextView getTitleView();

    public String getSourceUrl();

    public void setTitleBar(BaseTitleBar titleBar);

    public void setTitleBarConfig(TitleBarConfig config);

    public void stopLoading();

    /**
     * The final modifiers on these parameters do not bind implementations, which may redeclare
     * them without final.
     */
    public boolean dispatchCommand(final String cmd, final Map<String, String> params);

    public void startIntent(Intent intent);

    public void startIntentForResult(Intent intent, int reqCode);

    public UiSettings getUiSettings();

    public int getMethodIndex(String methodName);

    public String getPageTitle();

    public void hideLoading();

    public String getPageName();

    /**
     * The listener's type parameter is WebView, so it must be one written for a pull-to-refresh
     * view that wraps a WebView.
     */
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<WebView> listener);

    public void setTitle(String title);
}
