/*
 * Hosts a web page in a container fragment and adapts it to the app. Every URL passes through
 * FragmentUrlInterceptor, which for trusted pages fills in city, token, device and location
 * parameters marked "*" or "!", adds a product parameter and applies decorateUrl. When a required
 * token or location is missing, the URL is parked in pendingUrl with pendingAction.
 * onLoginChanged, onLocationResult or cancelPendingLogin later replay it or drop it. onCreate
 * wires the interceptor, clients, title bar and loading view into the base delegate only when the
 * host activity was started with a data URI. Page views go to tracking, and city switches and
 * login events are published to the page through JsBridge.
 */
package com.dianping.base.web.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.app.AppConfig;
import com.dianping.app.CityConfig;
import com.dianping.app.DPActivity;
import com.dianping.archive.ArchiveException;
import com.dianping.base.app.NovaActivity;
import com.dianping.bridge.BridgeProvider;
import com.dianping.model.City;
import com.dianping.model.Location;
import com.dianping.locationservice.LocationService;
import com.dianping.titans.js.JsBridge;
import com.dianping.titans.ui.ComplexButton;
import com.dianping.titans.ui.TitleBarConfig;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.util.DeviceInfo;
import com.dianping.util.Log2;
import com.dianping.webbase.R;
import com.dianping.widget.view.PageTracker;
import com.sankuai.meituan.android.knb.Knb;
import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.meituan.android.knb.callback.BaseConsoleListener;
import com.sankuai.meituan.android.knb.callback.BaseWebViewListener;
import com.sankuai.meituan.android.knb.callback.LoadingViewProvider;
import com.sankuai.meituan.android.knb.callback.StringTransformer;
import com.sankuai.meituan.android.knb.ui.KNBPullToRefreshView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JlaNovaTitansFragment extends KNBWebFragment implements CityConfig.CityChangeListener {
    private static final String LOG_TAG = JlaNovaTitansFragment.class.getSimpleName();
    /**
     * Values of pendingAction; 0 means nothing is waiting.
     */
    private static final int PENDING_LOGIN = 2;
    private static final int PENDING_LOCATION = 4;
    private static final List<String> PARAM_WHITELIST = new ArrayList<String>();
    private static Pattern PARAM_PATTERN;

    private BroadcastReceiver injectJsReceiver;

    static {
        PARAM_WHITELIST.add("cityid");
        PARAM_WHITELIST.add("token");
        PARAM_WHITELIST.add("newtoken");
        PARAM_WHITELIST.add("dpid");
        PARAM_WHITELIST.add("latitude");
        PARAM_WHITELIST.add("longitude");
        StringBuilder pattern = new StringBuilder();
        pattern.append("(\\?|&|#)(");
        for (int i = 0, len = PARAM_WHITELIST.size(); i < len; i++) {
            if (i > 0)
                pattern.append("|");
            pattern.append(PARAM_WHITELIST.get(i));
        }
        pattern.append(")=(\\*|!)");
        // The result is (\?|&|#)(cityid|token|newtoken|dpid|latitude|longitude)=(\*|!), matched
        // case-insensitively. For example "?token=!" and "&CityId=*" match, while "?token=abc"
        // does not.
        PARAM_PATTERN = Pattern.compile(pattern.toString(), Pattern.CASE_INSENSITIVE);
    }

    /**
     * 是否是配置在出境游频道的访问
     */
    private boolean overseas = false;

    /**
     * 是否是导流访问
     */
    private boolean thirdParty = false;

    private FragmentUrlInterceptor urlInterceptor;

    private BaseTitleBar titleBar;

    protected WebView webView;

    @Deprecated
    protected String currentUrl;

    private String pendingUrl;
    /**
     * appendQueryParams sets these two together, and the handlers that replay or cancel the wait
     * clear them together.
     */
    private int pendingAction;

    protected abstract String decorateUrl(String url);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            try {
                // Decoding runs before super.onCreate so the base class sees the decoded "url"
                // argument. If decoding fails, for example when no url is present, the exception
                // is swallowed and the argument stays unchanged.
                getArguments().putString("url", URLDecoder.decode(getArguments().getString("url")));
            } catch (Exception e) {
            }
        }

        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getData() != null) {
            // All container setup below runs only when the activity intent carries a data URI;
            // otherwise the activity is finished.
            IntentFilter filter = new IntentFilter();
            filter.addAction("Intent.Action.Web_InjectJs_Weinre");
            injectJsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("Intent.Action.Web_InjectJs_Weinre".equals(intent.getAction())) {
                        String jsCode = intent.getStringExtra("JsCode");
                        loadUrl(jsCode);
                        Toast.makeText(getActivity(), jsCode, Toast.LENGTH_LONG).show();
                    }
                }
            };
            // Passing a permission name means only senders holding that permission can deliver
            // this broadcast. The received code goes through loadUrl and is also shown as a toast.
            getActivity().registerReceiver(injectJsReceiver, filter,
                    getActivity().getPackageName() + ".permission.INJECT_JS", null);

            if (getActivity() != null && getActivity().getIntent() != null) {
                Uri uri = getActivity().getIntent().getData();
                // These two flags are used only by getPageType.
                if (uri != null && uri.isHierarchical()) {
                    // 判断是否是配置在出境游频道的访问
                    overseas = "overseas".equals(uri.getHost());

                    String paramThirdParty = uri.getQueryParameter("thirdparty");
                    thirdParty = "1".equals(paramThirdParty) || "true".equals(paramThirdParty);
                }
            }
            // The interceptor is given to the delegate and is also called directly by loadUrl, so
            // both paths apply the same rewriting.
            urlInterceptor = new FragmentUrlInterceptor();
            // 加入自己的url拦截器
            delegate.setBackListener(urlInterceptor);
            // 使用自定义的WebViewClient和WebChromeClient
            delegate.setErrorListener(createWebViewClient());
            delegate.setHostCallback(createChromeClient());
            // 设置复杂titlebar的按钮回调 统计点击流
            delegate.getJsBridge().setTitleButtonListener(new ComplexButton.ComplexButtonListener() {
                @Override
                public void onClick(View v) {
                    PageTracker.getInstance().trackEvent(v.getContext(), "back", null, "tap");
                }
            });

            // 根据参数调整titlebar的样式并显示
            TitleBarConfig titleBarConfig = new TitleBarConfig();
            delegate.getPageController().setTitleBarListener(titleBarConfig);
            // Full screen is used when the showTitleBar argument is false or the URI has
            // notitlebar=1 or notitlebar=true. The argument defaults to true.
            if (!getArguments().getBoolean("showTitleBar", true)
                    || "1".equals(getIntentQueryParam("notitlebar"))
                    || "true".equals(getIntentQueryParam("notitlebar"))) {
                delegate.getPageController().showFullscreen();
            }

            // loading效果封装
            delegate.setNavListener(new LoadingViewProvider() {
                // The view, image and animation are each created once and reused on later calls.
                private View loadingView = null;
                private ImageView imageView = null;
                private AnimationDrawable animation = null;

                @Override
                public View createView(LayoutInflater inflater) {
                    // The full-screen loading view is offered only when the URI has showloading=1;
                    // otherwise null is returned.
                    if ("1".equals(getIntentQueryParam("showloading"))) {
                        if (loadingView == null) {
                            loadingView = inflater.inflate(R.layout.loading_item_fullscreen, null);
                        }
                        return loadingView;
                    }
                    return null;
                }

                @Override
                public ImageView getImageView() {
                    if (getContext() != null) {
                        // Unlike createView, this inflates the layout whenever a context exists,
                        // so the image view is available even without showloading.
                        if (loadingView == null) {
                            loadingView = LayoutInflater.from(getContext())
                                    .inflate(R.layout.loading_item_fullscreen, null);
                        }

                        if (imageView == null) {
                            imageView = (ImageView) loadingView.findViewById(R.id.anim_icon);
                        }
                        return imageView;
                    }
                    return null;
                }

                @Override
                public AnimationDrawable getAnimation() {
                    if (getActivity() != null && "1".equals(getIntentQueryParam("showloading"))) {
                        if (animation == null) {
                            // Three frames of 200 ms each, looped, give a 600 ms cycle.
                            animation = new AnimationDrawable();
                            animation.addFrame(getResources().getDrawable(R.drawable.loading_fullscreen_anim_01), 200);
                            animation.addFrame(getResources().getDrawable(R.drawable.loading_fullscreen_anim_02), 200);
                            animation.addFrame(getResources().getDrawable(R.drawable.loading_fullscreen_anim_03), 200);
                            animation.setOneShot(false);
                        }
                        return animation;
                    }
                    return null;
                }
            });
        } else if (getActivity() != null) {
            getActivity().finish();
        }

    }

    public FragmentWebViewClient createWebViewClient() {
        return new FragmentWebViewClient();
    }

    public FragmentChromeClient createChromeClient() {
        return new FragmentChromeClient();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast expects the delegate's title bar to be a BaseTitleBar. tintTitleButtons, called
        // next, needs it and an attached activity.
        titleBar = (BaseTitleBar) delegate.getTitleBar();
        KNBPullToRefreshView pullToRefreshView = (KNBPullToRefreshView) view.findViewById(R.id.layout_webview);
        webView = pullToRefreshView.getWebView();
        Drawable drawable = getResources().getDrawable(R.drawable.pull_loading);
        pullToRefreshView.getPullLayout().setLoadingDrawables(drawable, drawable, 0);
        tintTitleButtons();
        // Downloads are handed to another app as an ACTION_VIEW intent with a "download" extra.
        // When no app can handle it, the failure toast is posted through the web view.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("download", true);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (webView != null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "下载失败，请检查是否安装浏览器", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        // The URL text view is shown and made copyable only when the timeout option is on.
        if (Knb.isTimeoutEnabled()) {
            TextView url = (TextView) view.findViewById(R.id.url);
            if (url != null) {
                url.setOnClickListener(new CopyTextClickListener());
                url.setVisibility(View.VISIBLE);
            }
        }
    }

    private void tintTitleButtons() {
        titleBar.mButtonRR.setTextColor(getActivity().getResources().getColor(R.color.text_color_orange));
        titleBar.mButtonRL.setTextColor(getActivity().getResources().getColor(R.color.text_color_orange));
        titleBar.mButtonLL.setTextColor(getActivity().getResources().getColor(R.color.text_color_orange));
        titleBar.mButtonLR.setTextColor(getActivity().getResources().getColor(R.color.text_color_orange));
    }

    private String getIntentQueryParam(String param) {
        // Returns "" when there is no activity, intent or data URI. Otherwise it returns whatever
        // getQueryParameter gives, which is null for an absent parameter, and callers compare it
        // against constants with the constant first.
        return getActivity() == null ||
                getActivity().getIntent() == null ||
                getActivity().getIntent().getData() == null ? "" :
                getActivity().getIntent().getData().getQueryParameter(param);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy, so city switches reach onCityChanged while the
        // fragment lives.
        if (getActivity() instanceof DPActivity)
            ((DPActivity) getActivity()).cityConfig().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            try {
                // The catch covers the case where onCreate never registered the receiver.
                getActivity().unregisterReceiver(injectJsReceiver);
            } catch (Exception e) {
            }
            if (getActivity() instanceof DPActivity) {
                ((DPActivity) getActivity()).cityConfig().removeListener(this);
            }
        }

    }

    private String appendQueryParams(String url) {
        Uri uri = Uri.parse(url);
        // The builder starts with an empty query and re-adds each name in order of first
        // appearance, so a name repeated in the URL keeps only its first value. "*" is always
        // replaced, even with an empty value. "!" is replaced when a value exists; otherwise a
        // token or location parameter parks the URL and null is returned to stop the load.
        Uri.Builder builder = uri.buildUpon().query(null);
        for (String param : uri.getQueryParameterNames()) {
            if ("*".equals(uri.getQueryParameter(param))) {
                builder.appendQueryParameter(param, resolveParamValue(param));
            } else if ("!".equals(uri.getQueryParameter(param))) {
                if (!TextUtils.isEmpty(resolveParamValue(param))) {
                    builder.appendQueryParameter(param, resolveParamValue(param));
                } else {
                    if ("token".equals(param) || "newtoken".equals(param)) {
                        pendingUrl = url;
                        pendingAction = PENDING_LOGIN;
                        return null;
                    } else if ("latitude".equals(param) || "longitude".equals(param)) {
                        pendingUrl = url;
                        pendingAction = PENDING_LOCATION;
                        // Locating starts only when the service state is zero or below. The
                        // progress dialog is skipped when the state is -1, which onLocationResult
                        // also treats as a failed fix.
                        if (((NovaActivity) getActivity()).locationService().getState() <= 0) {
                            ((NovaActivity) getActivity()).locationService().startLocating();
                        }

                        if (((NovaActivity) getActivity()).locationService().getState() != -1) {
                            ((NovaActivity) getActivity()).showProgressDialog("正在定位...");
                        }
                        return null;
                    } else {
                        // A "!" on any other name with no value is kept literally.
                        builder.appendQueryParameter(param, uri.getQueryParameter(param));
                    }
                }
            } else {
                builder.appendQueryParameter(param, uri.getQueryParameter(param));
            }
        }
        return builder.toString();
    }

    private String resolveParamValue(String param) {
        // An unknown name, a missing activity or an absent fix all give "", which
        // appendQueryParams treats as a missing value for "!".
        if (getActivity() == null) {
            return "";
        } else if ("cityid".equals(param)) {
            return String.valueOf(((NovaActivity) getActivity()).cityId());
        } else if ("token".equals(param)) {
            return ((NovaActivity) getActivity()).accountService().getToken();
        } else if ("newtoken".equals(param)) {
            return ((NovaActivity) getActivity()).accountService().getNewToken();
        } else if ("dpid".equals(param)) {
            return DeviceInfo.getDpid();
        } else {
            Location location = getLocation();
            if (location != null) {
                if ("latitude".equals(param)) {
                    return location.isPresent ? Location.COORDINATE_FORMAT.format(location.getLat()) : "";
                } else if ("longitude".equals(param)) {
                    return location.isPresent ? Location.COORDINATE_FORMAT.format(location.getLng()) : "";
                }
            }
            return "";
        }
    }

    public static boolean containsAuthParam(String url) {
        // Uses find, so one whitelisted "*" or "!" anywhere after ?, & or # is enough.
        return PARAM_PATTERN.matcher(url).find();
    }

    public Location getLocation() {
        // Never returns null: a missing location object, or one that fails to decode, yields new
        // Location(false).
        Location location = null;
        if (((NovaActivity) getActivity()).locationService().getLocationObject() == null) {
            location = new Location(false);
        } else {
            try {
                location = ((NovaActivity) getActivity()).locationService().getLocationObject().decodeToObject(Location.FACTORY);
            } catch (ArchiveException e) {
                e.printStackTrace();
                location = new Location(false);
            }
        }
        return location;
    }

    /**
     * Acts only on a URL parked for location. The pending state is cleared before loadUrl, so the
     * replay goes through the interceptor again and now has a fix for latitude and longitude. The
     * progress dialog is dismissed in both outcomes.
     */
    public void onLocationResult(LocationService locationHandler) {
        if (pendingAction == PENDING_LOCATION) {
            if (locationHandler.getLocationObject() == null) {
                // 定位失败提示一下
                if (locationHandler.getState() == -1) {
                    ((NovaActivity) getActivity()).showToast("定位失败");
                }
                pendingUrl = null;
                pendingAction = 0;
            } else {
                String url = pendingUrl;
                pendingUrl = null;
                pendingAction = 0;
                if (!TextUtils.isEmpty(url)) {
                    loadUrl(url);
                }
            }
            ((NovaActivity) getActivity()).dismissDialog();
        }
    }


    public String getCurrentUrl() {
        // Off the main thread this returns the value cached by the interceptor; on it, the page
        // URL the bridge reports.
        return Looper.myLooper() != Looper.getMainLooper() ? currentUrl :
                delegate.getJsBridge().getPageUrl();
    }

    public boolean onLoginChanged(boolean isLogin) {
        if (isLogin && getActivity() != null) {
            // The parked URL is replayed only when an account token is present and the wait was
            // for login. loginSuccess is published on every login with an attached activity, and
            // the method always returns true.
            boolean isNewVersion = ((NovaActivity) getActivity()).accountService().getToken() != null;
            if (isNewVersion && pendingAction == PENDING_LOGIN && pendingUrl != null) {
                String url = pendingUrl;
                pendingUrl = null;
                pendingAction = 0;
                if (!TextUtils.isEmpty(url)) {
                    loadUrl(url);
                }
            }
            sendNativeAction("loginSuccess");
        }
        return true;
    }

    public void setTitle(String title) {
        titleBar.setWebTitle(title);
    }

    public void loadUrl(String url) {
        // transform returns the URL rewritten, unchanged, or null when it was parked for a login
        // or location.
        url = urlInterceptor.transform(url);
        getWebViewClientCallback().loadUrl(url);
    }

    /**
     * Injects the supplied JavaScript into the WebView
     */
    public void evaluateJs(String jsCode) {
        // Before KitKat the code is loaded as a URL, so it must be in a form loadUrl accepts, such
        // as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(jsCode, null);
        } else {
            webView.loadUrl(jsCode);
        }
    }


    public class FragmentUrlInterceptor implements StringTransformer {
        @Override
        public String transform(String url) {
            if (BridgeProvider.isTrustedUrl(url)) {
                url = containsAuthParam(url) ? appendQueryParams(url) : url;
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    String query = uri.getQueryParameter("product");
                    if (TextUtils.isEmpty(query)) {
                        url = uri.buildUpon().appendQueryParameter("product", "dpapp").build().toString();
                    }
                    if (AppConfig.shouldDecorateUrl()) {
                        url = decorateUrl(url);
                    }
                }
            }
            // Recorded for every URL, including untrusted ones and null; getCurrentUrl returns
            // this value off the main thread.
            currentUrl = url;
            return url;
        }
    }

    // Java调用JS的方法:通过evaluateJs(javascriptCode)

    /**
     * 取消正在登录等待
     */
    public void cancelPendingLogin() {
        // Only a login wait is cancelled, and a location wait is left alone. The current page is
        // reloaded rather than the parked URL.
        if (pendingAction == PENDING_LOGIN) {
            pendingUrl = null;
            pendingAction = 0;
            reloadPage();// 重新加载
        }
    }

    /**
     * 刷新当前页面
     */
    public void reload() {
        reloadPage();
    }

    /**
     * 通过pageview统计发送当前页面
     */
    public void trackCurrentPage() {
        trackPageView(getCurrentUrl());
    }

    public void trackPageView(String pageUrl) {
        // Only page URLs starting with http are sent, and only when the context is a DPActivity.
        // The first-visit check runs before gaExtra.url is overwritten with this page, and each
        // page view gets a fresh random id.
        if (!TextUtils.isEmpty(pageUrl) && pageUrl.startsWith("http") &&
                getContext() != null && getContext() instanceof DPActivity) {
            DPActivity dpActivity = ((DPActivity) getContext());
            Uri uri = dpActivity.getIntent().getData();
            // 在页面属性值准备好之后交给统计sdk发送
            boolean firstvisit = PageTracker.getInstance().checkFirstVisit(dpActivity.gaExtra, uri);
            PageTracker.getInstance().setPageName(dpActivity.getPageName());
            dpActivity.gaExtra.url = pageUrl;
            PageTracker.getInstance().sendPageView(getContext(),
                    UUID.randomUUID().toString(), dpActivity.gaExtra, firstvisit);
        }
    }

    public String getPageType() {
        // thirdParty takes precedence: with both flags set the type is "exweb", overseas alone
        // gives "overseas_home", and neither gives "web".
        return thirdParty ? "exweb" : overseas ? "overseas_home" : "web";
    }


    public class FragmentWebViewClient extends BaseWebViewListener {
        @Override
        public boolean shouldOverrideUrl(String url) {
            // 混合app支持跳转到系统浏览器等app
            boolean shouldOverrideUrlLoading = false;
            // The http prefix also covers https. Other schemes are offered to the system, and if
            // starting the activity throws, false is returned so the web view handles the URL
            // itself.
            if (!(url.startsWith("http") || url.startsWith("js://_") || url.startsWith("file:///"))) {
                try {
                    // 阻止跳转
                    shouldOverrideUrlLoading = true;
                    // 发出一个intent转发给系统
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // 其实啥也不做
                    shouldOverrideUrlLoading = false;
                }
            }
            return shouldOverrideUrlLoading;
        }

        @Override
        public void onPageStarted(String url, Bitmap favicon) {
            // Page views are sent when a page starts loading, subject to the checks in
            // trackPageView.
            trackPageView(url);
        }

        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
        }


        /**
         * Any SSL error cancels the load, so a page with a certificate error is never shown.
         */
        @Override
        public void onReceivedSslError(SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }

    public class FragmentChromeClient extends BaseConsoleListener {
    }

    private class CopyTextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shows the full text in a dialog whose button copies it with the text
            // ClipboardManager.
            if (v instanceof TextView) {
                final Activity activity = getActivity();
                if (activity != null) {
                    final String text = ((TextView) v).getText().toString();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(text);
                    builder.setPositiveButton("复制到剪贴板", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(text);
                            Toast.makeText(activity, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    public void sendNativeAction(String action) {
        // The page receives {"action": action} through JsBridge.publish; onLoginChanged uses this
        // for "loginSuccess".
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
        } catch (JSONException e) {
            // eat it
        }
        dispatchJsEvent(params);
    }

    public void dispatchJsEvent(JSONObject params) {
        JsBridge.publish(params);
    }

    @Override
    public void onCityChanged(City oldCity, City currentCity) {
        // Publishes action "switchCity" with cityId set to the new city's id. A JSON error is
        // logged, and the object, possibly partly filled, is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("action", "switchCity");
            params.put("cityId", currentCity.id());
        } catch (JSONException e) {
            Log2.error(e.toString());
        }
        dispatchJsEvent(params);
    }

    /**
     * 手动设置TitleBar
     */
    public void attachTitleBar(BaseTitleBar titleBar) {
        delegate.getJsBridge().setTitleBar(titleBar);
    }

    /**
     * web容器是否能后退
     */
    public boolean canGoBack() {
        return delegate.getJsBridge().canGoBack();
    }

    /**
     * fragment是否存活着（未销毁）
     */
    public boolean isAlive() {
        // False once the activity is gone or finishing, or while the fragment is not visible.
        return getActivity() != null && !getActivity().isFinishing() && isVisible();
    }
}
