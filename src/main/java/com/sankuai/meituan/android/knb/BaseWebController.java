/*
 * Abstract base for the web page controllers: it holds the WebView, its pull-to-refresh wrapper,
 * the title bar and container views, the host and a set of caller-supplied callbacks, and it
 * answers the JsHost and UiHost queries from those fields. Instances come from create or
 * createForType, which pick a concrete subclass by an integer type; subclasses supply the view
 * creation, lifecycle, state saving and loading steps declared abstract here. Setters mostly just
 * store their argument, but setHost also refreshes the UI and setTouchFilter pushes the filter's
 * state to the WebView at once. The string getters for host data read the global configuration
 * from Knb on each call.
 */
package com.sankuai.meituan.android.knb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.titans.PicassoCache;
import com.dianping.titans.handler.TitansHandler;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.titans.pulltorefresh.PullToRefreshBase;
import com.dianping.titans.pulltorefresh.PullToRefreshWebView;
import com.dianping.titans.pulltorefresh.PullWebView;
import com.dianping.titans.ui.TitleBarConfig;
import com.dianping.titans.ui.UiHost;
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

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract, so interface methods not implemented here, such as the refresh-listener and
 * console-listener callbacks, must come from subclasses.
 */
abstract class BaseWebController implements JsHost, PullToRefreshBase.OnRefreshListener<WebView>, UiHost, ConsoleListener  {

    protected LinearLayout naviBar;

    protected PullToRefreshWebView refreshWebView;
    protected WebView webView;

    protected Bundle savedState;

    @Deprecated
    TaskStateCallback filterListener;

    @Deprecated
    IntentResolver touchListener;

    @Deprecated
    StringTransformer backListener;

    @Deprecated
    ActionRegistry loadListener;

    @Deprecated
    ValueSink legacyLoadListener;

    ActionCallback pageListener;

    TitansHandler jsHandler;

    WebViewErrorListener errorListener;

    @Deprecated
    View.OnClickListener backClickListener;
    ConsoleListener hostCallback;

    ImageTitleListener scrollListener;
    LoadingViewProvider navListener;
    StringSupplier shareListener;
    ProgressListener titleListener;

    @Deprecated
    ReadyChecker touchFilter;


    /**
     * Read back only through getConfig; the setConfig overload that takes a TitansHandler writes
     * jsHandler instead, so the two overloads never overwrite each other.
     */
    private WebRequestListener config;

    /**
     * 标题栏
     */
    protected BaseTitleBar titleBar;

    /**
     * 标题文案
     */
    protected TextView titleText;

    protected TitleBarConfig titleBarLeft;
    protected TitleBarConfig titleBarRight;

    /**
     * 内容容器
     */
    protected FrameLayout container;
    protected FrameLayout fullscreenContainer;

    protected String baseUrl;

    protected ImageView splashView;

    /**
     * 内容视图
     */
    protected View contentView;

    protected String pageTitle;

    /**
     * Reported as the answer to isTitleBarVisible.
     */
    protected boolean loaded;

    protected boolean pendingFlag;

    /**
     * Set to true by the facade's showFullscreen and back to false by hideFullscreen.
     */
    protected boolean titleBarHidden;

    protected KNBHost host;

    protected Context context;

    protected KNBWebChromeClient dataHelper;

    /**
     * Public so the facade can copy its pull setting in from init and setPullEnabled; isLoading
     * returns this flag.
     */
    public boolean pullToRefresh = true;

    /**
     * Written by setScrollable, which the facade's setRefreshEnabled calls.
     */
    protected boolean navHidden = false;

    public void setConfig(WebRequestListener config) {
        this.config = config;
    }

    public WebRequestListener getConfig() {
        return config;
    }

    /**
     * Create web controller for web view
     */
    public static BaseWebController create(Context context, int webType) {
        // host stays null when the context is not an Activity; createForType accepts a null host,
        // and getActivity then returns null.
        KNBHost host = null;
        Activity activity;
        if ((context instanceof Activity)) {
            activity = (Activity) context;
            host = new ActivityHost(activity);
        }
        return createForType(context, host, webType);
    }

    /**
     * Create web controller by specific type
     * @param host  maybe null
     */
    public static BaseWebController createForType(Context context, KNBHost host, int webType) {
        // A null context yields null rather than a controller.
        if(context == null) {
            return  null;
        }

        BaseWebController knb = null;

        // Types 1 and 2 build KNBJsActivity; type 0 and every other value build
        // KNBRefreshableActivity. For example, webType 5 falls to default and gets the refreshable
        // controller.
        switch (webType) {
            case 0:
                knb = new KNBRefreshableActivity(context, host);
                break;
            case 1:
            case 2:
                knb = new KNBJsActivity(context, host);
                break;
            default:
                knb = new KNBRefreshableActivity(context, host);
                break;
        }
        return knb;
    }

    public void setHost(KNBHost host) {
        // Passing the same host again or null is ignored, so refreshUi runs only when a different
        // non-null host is stored.
        if (this.host == host || host == null) {
            return;
        }

        this.host = host;
        refreshUi();
    }


    @Deprecated
    public void setFilterListener(TaskStateCallback filterListener) {
        this.filterListener = filterListener;
    }

    @Deprecated
    public void setTouchListener(IntentResolver destinationResolver) {
        touchListener = destinationResolver;
    }

    @Deprecated
    public void setLoadListener(ValueSink handler) {
        legacyLoadListener = handler;
    }

    public void setBackListener(StringTransformer backCallback) {
        this.backListener = backCallback;
    }

    public void setLoadHandler(ActionRegistry loadExecutor) {
        loadListener = loadExecutor;
    }

    public void setPageListener(ActionCallback listener) {
        this.pageListener = listener;
    }

    /**
     * Overload of setConfig: a TitansHandler lands in jsHandler, separate from the
     * WebRequestListener held in config.
     */
    public void setConfig(TitansHandler handler) {
        this.jsHandler = handler;
    }

    public void setErrorListener(WebViewErrorListener errorExecutor) {
        this.errorListener = errorExecutor;
    }

    public void setHostCallback(ConsoleListener console) {
        hostCallback = console;
    }

    public void setScrollListener(ImageTitleListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setNavListener(LoadingViewProvider navListener) {
        this.navListener = navListener;
    }

    public void setOnRefreshListener(StringSupplier refreshListener) {
        this.shareListener = refreshListener;
    }

    public void setTitleListener(ProgressListener titleListener) {
        this.titleListener = titleListener;
    }

    @Deprecated
    public void setTouchFilter(ReadyChecker filter) {
        this.touchFilter = filter;
        // applyTouchFilter reads isReady once here; this class calls it from nowhere else, so a
        // later change in the checker's answer is not pushed unless setTouchFilter is called
        // again.
        applyTouchFilter();
    }




    /**
     * Two handler tables keyed by string; the fields are final, so only their contents can change,
     * never the map instances.
     */
    protected final HashMap<String, BaseJsHandler> jsHandlers = new HashMap<>();
    protected final HashMap<String, BaseJsHandler> jsSyncHandlers = new HashMap<>();
    String getAppName() {
        // Each of these getters re-reads Knb.getHostConfig() on every call and returns an empty
        // string when no host config is set.
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getAppName():"";
    }

    String getAppVersion() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getAppVersion():"";
    }

    String getBundleId() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getBundleId():"";
    }

    String getFileCount() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getFileCount():"";
    }

    String getTotalSize() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getTotalSize():"";
    }

    String getCreatedAt() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getCreatedAt():"";
    }

    String getFiles() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getFiles():"";
    }

    String getPath() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getPath():"";
    }

    String getMd5() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getMd5():"";
    }

    String getType() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getType():"";
    }

    String getUrl() {
        return Knb.getHostConfig()!=null?Knb.getHostConfig().getUrl():"";
    }

    void showToast(Context context, String message, int duration ){
        // A null context skips the toast instead of throwing.
        if(context!=null){
            Toast.makeText(context, message, duration).show();
        }
    }

    @Override
    public String getPageName() {
        // Reports the installed package's versionName; a null context, a failed package lookup
        // (any Throwable is swallowed) or a null info all give an empty string.
        if (context == null) {
            return "";
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable ignored) {
        }
        return info != null ? info.versionName : "";
    }

    @Override
    public boolean isTitleBarVisible() {
        return loaded;
    }

    @Override
    public TextView getTitleView() {
        return titleText;
    }


    /**
     * getUserAgent and getBaseUrl both return the same baseUrl field.
     */
    @Override
    public String getUserAgent() {
        return baseUrl;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public FrameLayout getContentContainer() {
        // The UiHost content container is the full-screen container, and the root layout below is
        // the naviBar field.
        return fullscreenContainer;
    }

    @Override
    public LinearLayout getRootLayout() {
        return naviBar;
    }

    /**
     * The status code reported here is the global Knb.getTimeout() value, not any page response.
     */
    @Override
    public int getStatusCode() {
        return Knb.getTimeout();
    }

    @Override
    public Activity getActivity() {
        // Null when no host was set, for example when create received a non-Activity context.
        return host != null ? host.getActivity() : null;
    }


    @Override
    public boolean hasHandler(String handler) {
        return PicassoCache.hasHandler(handler);
    }

    @Override
    public boolean isPageLoaded() {
        // True only while an Activity is attached and not finishing; the WebView's own load
        // progress is not consulted.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void reloadPage() {
        // Delegates to pageListener and does nothing without one; it does not call WebView.reload,
        // unlike the facade's reloadPage.
        if (pageListener != null) {
            pageListener.onAction();
        }
    }

    protected abstract void initViews();

    /**
     * 获取页面布局ID
     *
     * @return 页面布局ID
     */
    protected int getWebLayoutId() {
        // Default layout; a subclass that overrides it must keep a layout that findWebView can
        // read, or override findWebView too.
        return R.layout.web_webview;
    }

    /**
     * Find web view in the given view.
     */
    protected WebView findWebView(View view) {
        // Requires a PullToRefreshWebView with id layout_webview inside the view: if it is
        // missing, findViewById returns null and this throws NullPointerException, and a different
        // view type throws ClassCastException.
        return ((PullToRefreshWebView) view.findViewById(R.id.layout_webview)).getWebView();
    }

    protected abstract void onStart();

    protected abstract void onResume();

    protected abstract void onPause();

    protected abstract void onStop();

    protected abstract void onDestroy();

    protected abstract void onDestroyView();

    protected void onPageEvent(String name, int event, int value) {
    }

    protected void onPageStarted(String curPage) {
    }

    protected void onPageFinished(String curPage) {
    }


    protected void onReceivedTitle(String title) {
    }

    /**
     * Default lets every URL load in the WebView; a subclass returns true to handle the URL
     * itself.
     */
    protected boolean shouldOverrideUrl(String curPage) {
        return  false;
    }

    /**
     * Identity by default, so the URL is used as given.
     */
    protected String filterUrl(String curPage) {
        return curPage;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebSettings(WebSettings settings) {
        settings.setBuiltInZoomControls(false);
        // 关闭缩放
        settings.setSupportZoom(false);
        // 屏蔽表单数据保存
        settings.setSaveFormData(false);
        // 屏蔽密码存储功能
        settings.setSavePassword(false);
        // 可访问文件
        settings.setAllowFileAccess(true);
        // Wide viewport together with overview mode lays the page out at its viewport width and
        // then zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        //自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 允许JavaScript运行
        settings.setJavaScriptEnabled(true);
        //允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启DOM storage API 功能
        settings.setDomStorageEnabled(true);
        // 开启database storage API功能
        settings.setDatabaseEnabled(true);
        // Database and app-cache paths are built from the application context, so they do not
        // depend on which Activity hosts the page.
        settings.setDatabasePath(getContext().getApplicationContext().getDatabasePath("webview").getAbsolutePath());
        // 开启Application Cache功能
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath() + File.separator + "webview");
        //按照缓存策略加载
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启地理定位功能
        settings.setGeolocationEnabled(true);

        // The setter is looked up by reflection and invoked with false; getMethod throws rather
        // than returning null when the method is absent, and the catch drops that case, leaving
        // the WebView's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Class<? extends WebSettings> settingsClass = settings.getClass();
            try {
                Method method = settingsClass.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(settings, false);
                }
            } catch (Exception e) {
            }
        }

        // API 21 is Lollipop, the first level where setMixedContentMode exists.
        if (Build.VERSION.SDK_INT >= 21) {
            // 以兼容模式加载混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Greater than 16 means API 17 and later, where setMediaPlaybackRequiresUserGesture
        // exists; the catch absorbs any exception from the call.
        if (Build.VERSION.SDK_INT > 16) {
            // 媒体播放无需用户手势
            try {
                settings.setMediaPlaybackRequiresUserGesture(false);
            } catch (Exception e) {
            }
        }
    }

    abstract void setTitleBarColor(int color);

    protected int getNaviLayoutId() {
        return R.layout.web_navi_bar;
    }

    /**
     * Called by setHost right after a new host is stored.
     */
    protected abstract void refreshUi();

    protected void setupListeners() {
    }
    /**
     * Callback when web view uri information got.
     *
     * @param url uri of web view
     */
    protected void onUriReceived(Uri url) {
    }

    @Override
    public boolean isLoading() {
        // Returns the pull-to-refresh flag rather than any page load state.
        return pullToRefresh;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    protected abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    protected abstract void restoreState(Bundle bundle);

    protected abstract void onViewCreated(View view);

    protected abstract void onSaveState(Bundle bundle);


    /**
     * The facade's getPageSnapshot returns this bitmap.
     */
    abstract Bitmap snapshot();

    abstract void showProgress();

    abstract void onPageStateChanged();

    abstract void startActivityForResult(Intent intent, int requestCode);

    abstract void loadUrl(String url, Map<String, String> headers);

    private void applyTouchFilter() {
        if (touchFilter != null) {
            // Only a PullWebView accepts the touch filter; any other WebView type is left
            // untouched, and instanceof is false for null anyway.
            if (webView != null && webView instanceof PullWebView) {
                ((PullWebView) webView).setFilterTouch(touchFilter.isReady());
            }
        }
    }

    public void setScrollable(boolean val) {
        // Stores the flag in navHidden; the facade's setRefreshEnabled is the caller.
        navHidden = val;
    }
}
