/*
 * Connects one WebView to the message router. A page message enters handleMessage and is parsed
 * and routed; the routed handler is given this bridge and a result listener, executed, and its
 * response is returned at once. Outgoing text goes through sendMessage or loadUrl, which post the
 * URL to a Handler on the main looper so WebView.loadUrl runs on that thread. setWebView must come
 * first, because it creates that Handler, sets up the WebView and sends a core webviewInit
 * message.
 */
package com.meituan.android.mtnb;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.jsbridge.JsHost;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.jsbridge.JsMessageParser;
import com.meituan.android.jsbridge.JsRouter;
import com.meituan.android.mtnb.auth.UserIdentity;
import com.meituan.android.mtnb.basicBusiness.bridge.IconCallback;
import com.meituan.android.mtnb.basicBusiness.bridge.SearchBarHandler.SearchBarListener;
import com.meituan.android.mtnb.basicBusiness.bridge.SetIconRequest.IconListener;
import com.meituan.android.mtnb.basicBusiness.bridge.ViewStyleListener;
import com.meituan.android.mtnb.device.CameraHandler;
import com.meituan.android.mtnb.device.ContactsHandler;
import com.meituan.android.mtnb.device.StorageHandler;
import com.meituan.android.mtnb.extension.MediaHandler;
import com.meituan.android.mtnb.location.CityChangeListener;
import com.meituan.android.mtnb.location.CityProvider;
import com.meituan.android.mtnb.media.ChooseImageHandler.ChooseImageProvider;
import com.meituan.android.mtnb.media.DownloadImageHandler.DownloadImageProvider;
import com.meituan.android.mtnb.media.PreviewImageHandler.PreviewImageCallback;
import com.meituan.android.mtnb.media.UploadImageHandler.UploadImageProvider;
import com.meituan.android.mtnb.system.AlertListener;
import com.meituan.android.mtnb.system.ConfirmListener;
import com.meituan.android.mtnb.system.PromptListener;

import java.lang.ref.WeakReference;

public class WebViewBridge implements JsBridge {

    /**
     * Leaves every component null; Builder is the way to supply them.
     */
    public WebViewBridge() {
    }

    /**
     * Created on first use by getComponents and always read through it.
     */
    private ComponentHolder components;

    /**
     * Weak references, so the bridge never keeps the Activity or WebView alive; once they are
     * collected the getters return null.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<WebView> webViewRef;

    /**
     * Created by the first setWebView call that gets a non-null WebView; loadUrl needs it.
     */
    UrlLoadHandler handler;

    /**
     * Turns the raw page string into a JsMessage; a null result means nothing is dispatched.
     */
    private JsMessageParser router = new MessageParser();
    /**
     * Router from BridgeManager; getRouter hands out this same instance, so factories registered
     * through it serve handleMessage.
     */
    private JsRouter registry = BridgeManager.newHandler();
    /**
     * Given to every handler routed through handleMessage.
     */
    private JsHandler.ResultListener resultCallback = new JsBridgeDispatcher(this);

    @Override
    public JsHost getHost() {
        return hostRef == null ? null : hostRef.get();
    }

    private WeakReference<JsHost> hostRef;

    @Override
    public void setHost(JsHost host) {
        // Null is ignored, so the previous host stays set; the same holds for setActivity and
        // setWebView.
        if (host != null) {
            hostRef = new WeakReference<>(host);
        }
    }

    @Override
    public void setActivity(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public WebView getWebView() {
        return webViewRef == null ? null : webViewRef.get();
    }

    @Override
    public void setWebView(WebView webView) {
        if (webView != null) {
            webViewRef = new WeakReference<>(webView);

            // A second setWebView keeps the existing Handler but still applies the settings again
            // and resends webviewInit.
            if (handler == null) {
                handler = new UrlLoadHandler(webView.getContext().getMainLooper(), this);
            }

            initWebView();
        }
    }

    @Override
    public JsRouter getRouter() {
        return registry;
    }

    @Override
    public String handleMessage(String message) {
        // Returns null when parsing fails, the router is missing or no handler is routed;
        // otherwise it returns the handler's own response for this command.
        JsMessage command = router.parse(message);
        String response = null;
        if (command != null && registry != null) {
            // dispatch command
            JsHandler jsResult = registry.route(command);
            if (jsResult != null) {
                // Listener and bridge are set before execute, so a handler that finishes inside
                // execute can already report its result and reach the WebView.
                jsResult.setResultListener(resultCallback);
                jsResult.setBridge(this);
                jsResult.execute();
                response = jsResult.getResponse(command);
            }
        }

        return response;
    }

    @Override
    public void sendMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // The message is inserted unquoted as the function argument, so it must already be a
            // script expression such as a JSON object string; empty or null text is dropped.
            String rawJs = String.format("javascript:MTNB._handleMessageFromApp(%s);", message);
            this.loadUrl(rawJs);
        }
    }

    /**
     * A login or logout made for another page changed the account: the page is loaded again, so
     * it reads the new cookie.
     */
    public void onAccountChanged(String userId) {
        // Reloads through loadUrl, so the reload also runs on the main looper; with no WebView or
        // no current URL nothing happens.
        WebView webView = getWebView();
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            loadUrl(webView.getUrl());
        }
    }

    private String shareContent;

    public void setShareContent(String content) {
        shareContent = content;
    }

    @Override
    public void loadUrl(String url) {
        // The URL travels in a Bundle under "data", the key UrlLoadHandler reads as DATA_KEY, so
        // the two must stay equal.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", url);
        msg.setData(bundle);

        handler.sendMessage(msg);
    }

    private void initWebView() {
        if (getWebView() != null) {
            WebSettings settings = getWebView().getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setGeolocationEnabled(true);
            }

            WebView webView = getWebView();
            String userAgent = webView.getSettings().getUserAgentString();
            // The added part is a leading space, fixed bridge tokens, the Android release and the
            // app suffix; when buildAgentSuffix returns the empty string the agent ends in a bare
            // space.
            String mtnbAgent = " MTNB/1.1.0 KNB/1.1.0 Android/" + Build.VERSION.RELEASE + " "
                    + buildAgentSuffix(getWebView().getContext().getApplicationContext());

            // The contains check keeps the suffix from being appended again when the same WebView
            // is bound twice.
            if (TextUtils.isEmpty(userAgent) || !userAgent.contains(mtnbAgent)) {
                String newUserAgent = userAgent + mtnbAgent;
                webView.getSettings().setUserAgentString(newUserAgent);
            }

            // Goes through the same parse and route path as a page message; its response is
            // ignored.
            String message = "{\"businessName\":\"basic\", \"moduleName\":\"core\", \"methodName\":\"webviewInit\"}";
            this.handleMessage(message);

        }
    }

    /**
     * Returns appName/version, or the empty string when the context, the package name or the
     * version name is missing; exceptions from the version lookup are swallowed.
     */
    private static String buildAgentSuffix(Context context) {
        if (context == null) {
            return "";
        }
        String applicationName = "";
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }

        // known package names map to a fixed app name, any other app uses its package name
        switch (packageName.toLowerCase()) {
            case "com.sankuai.meituan":
                applicationName = "DemoDeals";
                break;
            case "com.sankuai.hotel":
                applicationName = "DemoStay";
                break;
            case "com.sankuai.travel":
                applicationName = "DemoTrip";
                break;
            case "com.sankuai.meituan.takeoutnew":
                applicationName = "DemoFood";
                break;
            case "com.sankuai.movie":
                applicationName = "DemoCinema";
                break;
            case "com.sankuai.daxiang":
                applicationName = "DemoWork";
                break;
            default:
                applicationName = packageName;
                break;
        }

        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(versionName)) {
            return "";
        }

        // Versions with three or more parts, such as "8.1.2", or with other characters are used
        // unchanged.
        if (versionName.matches("[0-9]+")) {
            //如果appVersion格式为"8",追加".0.0",变成"8.0.0"
            versionName = versionName + ".0.0";
        } else if (versionName.matches("[0-9]+\\.[0-9]*")) {
            //如果appVersion格式为"8.1",追加".0",变成"8.1.0"
            versionName = versionName + ".0";
        }

        // For example a package not in the list above with version "3" gives the package name
        // followed by "/3.0.0".
        String agent = applicationName + "/" + versionName;

        return agent;
    }

    /**
     * Lazy creation means the getters and clearComponents never see a null holder.
     */
    ComponentHolder getComponents() {
        if (components == null) {
            components = new ComponentHolder();
        }
        return this.components;
    }

    /**
     * Holds the components taken from a Builder; the Builder constructor copies each Builder field
     * into the field of the same name.
     */
    class ComponentHolder {
        CityChangeListener pageRenderer;
        CityProvider mainHandler;
        IconListener pageProvider;
        ViewStyleListener businessModule;
        AlertListener deviceInfo;
        ConfirmListener networkInfo;
        PromptListener systemInfo;
        MediaHandler mediaHandler;
        StorageHandler storageHandler;
        CameraHandler cameraHandler;
        ContactsHandler contactsHandler;
        UserIdentity accountHandler;
        SearchBarListener locationHandler;
        ChooseImageProvider paymentHandler;
        UploadImageProvider shareHandler;
        DownloadImageProvider notificationHandler;
        PreviewImageCallback videoHandler;
        IconCallback settingsHandler;

    }

    /**
     * Each getter returns the stored component, or null when none was supplied or after
     * clearComponents ran.
     */
    public CityProvider getMainHandler() {
        return getComponents().mainHandler != null ? getComponents().mainHandler : null;
    }

    public IconListener getPageProvider() {
        return getComponents().pageProvider != null ? getComponents().pageProvider : null;
    }

    public ViewStyleListener getBusinessModule() {
        return getComponents().businessModule != null ? getComponents().businessModule : null;
    }

    public AlertListener getDeviceInfo() {
        return getComponents().deviceInfo != null ? getComponents().deviceInfo : null;
    }

    public ConfirmListener getNetworkInfo() {
        return getComponents().networkInfo != null ? getComponents().networkInfo : null;
    }

    public PromptListener getSystemInfo() {
        return getComponents().systemInfo != null ? getComponents().systemInfo : null;
    }

    public MediaHandler getMediaHandler() {
        return getComponents().mediaHandler != null ? getComponents().mediaHandler : null;
    }

    public StorageHandler getStorageHandler() {
        return getComponents().storageHandler != null ? getComponents().storageHandler : null;
    }

    public CameraHandler getCameraHandler() {
        return getComponents().cameraHandler != null ? getComponents().cameraHandler : null;
    }

    public ContactsHandler getContactsHandler() {
        return getComponents().contactsHandler != null ? getComponents().contactsHandler : null;
    }

    public UserIdentity getAccountHandler() {
        return getComponents().accountHandler != null ? getComponents().accountHandler : null;
    }

    public SearchBarListener getLocationHandler() {
        return getComponents().locationHandler != null ? getComponents().locationHandler : null;
    }

    public UploadImageProvider getShareHandler() {
        return getComponents().shareHandler != null ? getComponents().shareHandler : null;
    }

    public DownloadImageProvider getNotificationHandler() {
        return getComponents().notificationHandler != null ? getComponents().notificationHandler : null;
    }

    public PreviewImageCallback getVideoHandler() {
        return getComponents().videoHandler != null ? getComponents().videoHandler : null;
    }

    public ChooseImageProvider getPaymentHandler() {
        return getComponents().paymentHandler != null ? getComponents().paymentHandler : null;
    }

    public IconCallback getSettingsHandler() {
        return getComponents().settingsHandler != null ? getComponents().settingsHandler : null;
    }

    /**
     * Any component left unset stays null in the bridge. Each build call makes a new bridge, and
     * all of them share the same component objects.
     */
    public static class Builder {
        CityChangeListener pageRenderer;
        CityProvider mainHandler;
        IconListener pageProvider;
        ViewStyleListener businessModule;
        AlertListener deviceInfo;
        ConfirmListener networkInfo;
        PromptListener systemInfo;
        MediaHandler mediaHandler;
        StorageHandler storageHandler;
        CameraHandler cameraHandler;
        ContactsHandler contactsHandler;
        UserIdentity accountHandler;
        SearchBarListener locationHandler;
        ChooseImageProvider paymentHandler;
        UploadImageProvider shareHandler;
        DownloadImageProvider notificationHandler;
        PreviewImageCallback videoHandler;
        IconCallback settingsHandler;

        public Builder withPageRenderer(CityChangeListener pageRenderer) {
            this.pageRenderer = pageRenderer;
            return this;
        }

        public Builder withMainHandler(CityProvider mainHandler) {
            this.mainHandler = mainHandler;
            return this;
        }

        public Builder withPageProvider(IconListener pageProvider) {
            this.pageProvider = pageProvider;
            return this;
        }

        public Builder withBusinessModule(ViewStyleListener businessModule) {
            this.businessModule = businessModule;
            return this;
        }

        public Builder withDeviceInfo(AlertListener deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder withNetworkInfo(ConfirmListener networkInfo) {
            this.networkInfo = networkInfo;
            return this;
        }

        public Builder withStorageHandler(StorageHandler handler) {
            this.storageHandler = handler;
            return this;
        }

        public Builder withContactsHandler(ContactsHandler contactsHandler) {
            this.contactsHandler = contactsHandler;
            return this;
        }

        public Builder withAccountHandler(UserIdentity accountHandler) {
            this.accountHandler = accountHandler;
            return this;
        }

        public Builder withLocationHandler(SearchBarListener locationHandler) {
            this.locationHandler = locationHandler;
            return this;
        }

        public Builder withPaymentHandler(ChooseImageProvider paymentHandler) {
            this.paymentHandler = paymentHandler;
            return this;
        }

        public Builder withShareHandler(UploadImageProvider shareHandler) {
            this.shareHandler = shareHandler;
            return this;
        }

        public Builder withSystemInfo(PromptListener systemInfo) {
            this.systemInfo = systemInfo;
            return this;
        }

        public Builder withCameraHandler(CameraHandler handler) {
            this.cameraHandler = handler;
            return this;
        }

        public Builder withVideoHandler(PreviewImageCallback videoHandler) {
            this.videoHandler = videoHandler;
            return this;
        }

        public Builder withNotificationHandler(DownloadImageProvider notificationHandler) {
            this.notificationHandler = notificationHandler;
            return this;
        }

        public Builder withMediaHandler(MediaHandler mediaHandler) {
            this.mediaHandler = mediaHandler;
            return this;
        }

        public Builder withSettingsHandler(IconCallback settingsHandler) {
            this.settingsHandler = settingsHandler;
            return this;
        }

        public WebViewBridge build() {
            return new WebViewBridge(this);
        }
    }

    /**
     * Copies every Builder field, pageRenderer included, into this bridge's holder; the WebView,
     * activity and host still need their own setters.
     */
    WebViewBridge(Builder builder) {
        getComponents().notificationHandler = builder.notificationHandler;

        getComponents().videoHandler = builder.videoHandler;

        getComponents().shareHandler = builder.shareHandler;

        getComponents().deviceInfo = builder.deviceInfo;
        getComponents().networkInfo = builder.networkInfo;
        getComponents().systemInfo = builder.systemInfo;

        getComponents().mediaHandler = builder.mediaHandler;

        getComponents().accountHandler = builder.accountHandler;

        getComponents().settingsHandler = builder.settingsHandler;

        getComponents().pageRenderer = builder.pageRenderer;
        getComponents().mainHandler = builder.mainHandler;
        getComponents().pageProvider = builder.pageProvider;

        getComponents().businessModule = builder.businessModule;

        getComponents().storageHandler = builder.storageHandler;
        getComponents().cameraHandler = builder.cameraHandler;
        getComponents().contactsHandler = builder.contactsHandler;

        getComponents().locationHandler = builder.locationHandler;

        getComponents().paymentHandler = builder.paymentHandler;
    }

    /**
     * Static, with a weak bridge reference, so queued messages do not keep the bridge alive. A
     * collected bridge, an empty URL or a missing WebView makes a message a no-op, and exceptions
     * from loading are swallowed.
     */
    private static class UrlLoadHandler extends Handler {
        public static final String DATA_KEY = "data";
        WeakReference<WebViewBridge> bridgeRef;

        public UrlLoadHandler(Looper looper, WebViewBridge bridge) {
            super(looper);
            bridgeRef = new WeakReference<>(bridge);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                WebViewBridge bridge = bridgeRef.get();
                if (bridge != null) {
                    String json = msg.getData().getString(DATA_KEY);
                    if (!TextUtils.isEmpty(json)) {
                        WebView webView = bridge.getWebView();
                        if (webView != null) {
                            webView.loadUrl(json);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Drops every component reference, pageRenderer included, so the getters return null
     * afterwards; the holder object itself stays.
     */
    public void clearComponents() {
        if (getComponents().notificationHandler != null) {
            getComponents().notificationHandler = null;
        }

        if (getComponents().pageRenderer != null) {
            getComponents().pageRenderer = null;
        }
        if (getComponents().mainHandler != null) {
            getComponents().mainHandler = null;
        }
        if (getComponents().pageProvider != null) {
            getComponents().pageProvider = null;
        }
        if (getComponents().businessModule != null) {
            getComponents().businessModule = null;
        }
        if (getComponents().deviceInfo != null) {
            getComponents().deviceInfo = null;
        }
        if (getComponents().networkInfo != null) {
            getComponents().networkInfo = null;
        }
        if (getComponents().systemInfo != null) {
            getComponents().systemInfo = null;
        }
        if (getComponents().mediaHandler != null) {
            getComponents().mediaHandler = null;
        }

        if (getComponents().storageHandler != null) {
            getComponents().storageHandler = null;
        }
        if (getComponents().cameraHandler != null) {
            getComponents().cameraHandler = null;
        }
        if (getComponents().contactsHandler != null) {
            getComponents().contactsHandler = null;
        }
        if (getComponents().accountHandler != null) {
            getComponents().accountHandler = null;
        }
        if (getComponents().locationHandler != null) {
            getComponents().locationHandler = null;
        }

        if (getComponents().paymentHandler != null) {
            getComponents().paymentHandler = null;
        }
        if (getComponents().shareHandler != null) {
            getComponents().shareHandler = null;
        }
        if (getComponents().videoHandler != null) {
            getComponents().videoHandler = null;
        }
        if (getComponents().settingsHandler != null) {
            getComponents().settingsHandler = null;
        }

    }
}
