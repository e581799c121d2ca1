/*
 * Hosts a web-rendered ad and decides whether it loaded or failed. loadAd loads a page URL with
 * the screen width in dp. Each finished page gets a bridge script from a raw resource. The page
 * then calls back through JavaScript prompts, where defaultValue names the action and message
 * carries the payload. The prompt handler, the page-error callback and a delayed timeout task
 * share the loaded, failed and timedOut flags, which decide whether the listener hears onAdLoaded
 * or onAdFailed. Steps are also published as AdEvent items on an optional event bus. setupWebView
 * (run only by the timeout-taking constructors) must run before bridge calls or prompt handling
 * work, and loadAd must run before the failure paths, since they dereference adView.
 */
package com.soldedor.ad.view.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dianping.midas.R;
import com.dianping.util.ScreenUtils;

import com.soldedor.ad.timing.event.AdEvent;
import com.soldedor.ad.view.AdView;
import com.soldedor.ad.view.AdViewListener;
import com.soldedor.ad.view.ExposureProvider;
import com.soldedor.ad.view.webview.bridge.JsBridge;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class MidasWebView extends WebView implements AdView {
    private static String tag = "com.dianping.advertisement.view.MidasWebView";
    /**
     * Stays null until loadAd sets it to this view; while null, forwardJson and checkExposure do
     * nothing and the listener receives null on failure.
     */
    private AdView adView = null;
    protected JsBridge jsBridge;
    private AdViewListener listener;
    /**
     * Set by the timeout task when the page has neither loaded nor failed in time; once set, any
     * later non-empty prompt hides the view and reports failure instead of running its action.
     */
    private boolean timedOut = false;
    /**
     * Set only by the "loadView" prompt; together with failed it makes the timeout task stand
     * down.
     */
    private boolean loaded = false;
    /**
     * Set by the "fail" prompt or a page load error, so the timeout task does not report a second
     * failure.
     */
    private boolean failed = false;
    /**
     * Delay from onPageStarted to the timeout check; the default applies until a constructor that
     * takes a timeout replaces it.
     */
    private int timeoutMillis = 5000;
    private String adData;
    /**
     * Created during field initialization, so its no-argument Handler constructor binds it to the
     * Looper of the thread that builds the view.
     */
    private TimeoutHandler timeoutHandler = new TimeoutHandler();
    private TimeoutTask timeoutTask = new TimeoutTask(this);
    private ExposureProvider exposureProvider;
    /**
     * Vertical screen position in dp, refreshed by onLayout and getExposedViewLocation and sent as
     * positionY by reportBack.
     */
    private int screenY;
    /**
     * Guards the "loadView" prompt so onAdLoaded and webview_load_view fire at most once per view.
     */
    private boolean viewShown = false;
    private rx.subjects.Subject eventBus;
    /**
     * First feedback entry of a "doFeedback" prompt with act 2; reportBack sends an event only
     * while it is non-empty.
     */
    private String selectedFeedback = "";

    /**
     * Holds the view weakly so a pending delayed post does not keep a discarded view alive; if the
     * view is gone when it runs, it does nothing.
     */
    private static class TimeoutTask implements Runnable {
        private final WeakReference<MidasWebView> viewRef;

        TimeoutTask(MidasWebView adWebView) {
            this.viewRef = new WeakReference(adWebView);
        }

        @Override
        public void run() {
            MidasWebView adWebView = viewRef.get();
            if (adWebView != null) {
                if (!adWebView.loaded && !adWebView.failed) {
                    adWebView.timedOut = true;
                    if (adWebView.listener != null) {
                        adWebView.listener.onAdFailed(adWebView.adView);
                    }

                    if (adWebView.eventBus != null) {
                        adWebView.eventBus.onNext(new AdEvent("webview_timeout"));
                    }
                } else {
                    // The page loaded or failed before the deadline, so prompts keep being handled
                    // normally.
                    adWebView.timedOut = false;
                }
            }
        }
    }

    /**
     * Adds nothing to Handler; it exists only to post the timeout task with a delay.
     */
    private static class TimeoutHandler extends Handler {
        private TimeoutHandler() {
        }
    }

    private WebSettings settings;

    /**
     * Does not call setupWebView, so no bridge, clients, settings or timeout are installed; the
     * AttributeSet constructor behaves the same.
     */
    public MidasWebView(Context context) {
        super(context);
    }

    public MidasWebView(Context context, int timeoutMillis) {
        super(context);
        this.timeoutMillis = timeoutMillis;
        setupWebView();
    }

    public MidasWebView(Context context, int timeoutMillis, @Nullable WebAdCallbacks
            callbacks) {
        super(context);
        this.timeoutMillis = timeoutMillis;
        setupWebView();
    }

    public MidasWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface WebAdCallbacks {
        boolean isReady();

        String getName();

        void report(long time, int code);

        void reset();
    }

    public void setmEventBus(rx.subjects.Subject ebus) {
        this.eventBus = ebus;
    }


    /**
     * Posting to the view's message queue delays webview_loaded until after the current setup work
     * finishes; the bus is read at run time, so a bus set after setup still receives it.
     */
    private void getRenderViewLocation() {
        post(new Runnable() {
            @Override
            public void run() {
                if (eventBus != null) {
                    eventBus.onNext(new AdEvent("webview_loaded"));
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            this.screenY = ScreenUtils.px2dip(getContext(), location[1]);
        }

    }

    /**
     * Adds the provider's visible top to the on-screen y when that top is non-negative; otherwise
     * it returns the last stored value unchanged, so a negative top keeps the previous position.
     */
    private int getExposedViewLocation() {
        if (this.exposureProvider != null) {
            int pageVisibleTop = this.exposureProvider.getVisibleTop();
            if (pageVisibleTop >= 0) {
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                screenY = ScreenUtils.px2dip(getContext(), pageVisibleTop + location[1]);
            }
        }
        return screenY;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (eventBus != null) {
            eventBus.onNext(new AdEvent("destory"));
        }
        super.onDetachedFromWindow();
    }

    private void setupWebView() {
        // Queued before the settings below are applied; the event is only delivered once the queue
        // runs.
        getRenderViewLocation();

        settings = super.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.setScrollbarFadingEnabled(false);
        initJsBridge();

        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        // Keeps both the view and its children from taking focus, so the host page keeps keyboard
        // focus.
        setDescendantFocusability(WebView.FOCUS_BLOCK_DESCENDANTS);
        this.setFocusable(false);

        // Wide viewport plus overview mode scale the page to fit the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        settings.setDisplayZoomControls(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheEnabled(false);
        this.settings.setSupportZoom(false);
        this.settings.setBuiltInZoomControls(false);
        // The chrome client is what receives onJsPrompt, so without it none of the page's bridge
        // actions are handled.
        setWebChromeClient(new MidasWebView.BridgeChromeClient());
        setWebViewClient(new BridgeWebViewClient());

    }

    @Override
    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setExposureProvider(ExposureProvider exposureProvider) {
        this.exposureProvider = exposureProvider;
    }


    @Override
    public void loadAd(Bundle intentData, Bundle customParam, JSONObject amount) {
        this.adView = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels / dm.density + 0.5);

        this.adData = intentData.getString("adData");

        if (TextUtils.isEmpty(this.adData)) {
            if (this.listener != null) {
                this.listener.onAdFailed(this.adView);
            }
        } else {
            this.loadUrl(intentData.getString("viewUrl") + "?width=" + width);
        }
    }

    /**
     * Passes the stored adData to the page's getData handler; the page's reply is only printed.
     */
    private void requestAdData() {
        if (this.jsBridge != null) {
            this.jsBridge.callHandler("getData", this.adData, new JsBridge.Callback() {
                @Override
                public void onResult(String data) {
                    System.out.println("adData callback " + data);
                }
            });
        }

    }

    /**
     * Converts the locally visible part of the view to dp with rounding; e.g. a bottom of 301 px
     * at density 2 gives 150.5 + 0.5 = 151. The rectangle is filled even when the result is false,
     * i.e. when no part is visible.
     */
    private boolean fillVisibleRect(Rect visibleRect) {
        Rect localRect = new Rect();
        boolean result = this.getView().getLocalVisibleRect(localRect);
        if (visibleRect != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            visibleRect.left = (int) (localRect.left / dm.density + 0.5F);
            visibleRect.top = (int) (localRect.top / dm.density + 0.5F);
            visibleRect.right = (int) (localRect.right / dm.density + 0.5F);
            visibleRect.bottom = (int) (localRect.bottom / dm.density + 0.5F);
        }

        return result;
    }

    @Override
    public boolean forwardJson(JSONObject json) {
        // Delegates only when adView is a different view; after loadAd it is this view, so the
        // result is false.
        return this.adView != null && this.adView != this ? this.adView.forwardJson(json) : false;
    }

    @Override
    public boolean checkExposure() {
        if (this.adView != null) {
            Rect visibleRect = new Rect();
            if (this.fillVisibleRect(visibleRect)) {
                if (eventBus != null) {
                    eventBus.onNext(new AdEvent("first_exposed"));
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("x", visibleRect.left);
                    json.put("y", visibleRect.top);
                    json.put("width", visibleRect.width());
                    json.put("height", visibleRect.height());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (this.jsBridge != null) {
                    this.jsBridge.callHandler("onScrollEnd", json.toString(), new JsBridge.Callback() {
                        @Override
                        public void onResult(String data) {
                        }
                    });
                }

            }
        }

        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    private String readStream(InputStream stream) {
        String result = "";

        try {
            // The \A delimiter matches only at input start, so the whole stream becomes one token;
            // an empty stream yields "".
            Scanner scanner = (new Scanner(stream, "UTF-8")).useDelimiter("\\A");
            result = scanner.hasNext() ? scanner.next() : "";
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a press, scrolls one pixel down and straight back, leaving the scroll position as it
        // was before normal touch handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int scrollY = this.getScrollY();
            this.scrollTo(this.getScrollX(), this.getScrollY() + 1);
            this.scrollTo(this.getScrollX(), scrollY);
        }

        return super.onTouchEvent(event);
    }

    protected boolean handlePrompt(WebView view, String url, String message, String defaultValue,
                                   JsPromptResult result) {
        return false;
    }

    private void initJsBridge() {
        // The bridge gets a handler that ignores all data sent from the page.
        this.jsBridge = new JsBridge(this.getContext(), this, new MidasWebView.EmptyBridgeHandler());
    }

    private class BridgeChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * Every path confirms the prompt and returns true, so no native prompt dialog appears. Any
         * exception (invalid JSON, a missing desc or info key, null defaultValue, null adView) is
         * caught and printed, and the prompt is still confirmed below.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            try {

                if (!TextUtils.isEmpty(message)) {
                    // Checked before the action name, so after a timeout no action runs, whatever
                    // the page sends.
                    if (timedOut) {
                        result.confirm();
                        ((MidasWebView) adView).stopLoading();
                        ((MidasWebView) adView).setVisibility(View.GONE);
                        if (listener != null) {
                            MidasWebView.this.listener.onAdFailed(adView);
                        }
                    } else if (defaultValue.equalsIgnoreCase("getAdData")) {
                        if (eventBus != null) {
                            eventBus.onNext(new AdEvent("webview_js_get_addata"));
                        }

                        MidasWebView.this.requestAdData();
                    } else if (defaultValue.equalsIgnoreCase("openUrl")) {
                        if (TextUtils.isEmpty(message)) {
                            result.confirm();
                            return true;
                        }

                        if (eventBus != null) {
                            eventBus.onNext(new AdEvent("webview_open_url"));
                        }

                        // The message is opened as a URI in whatever app handles ACTION_VIEW;
                        // NEW_TASK allows starting it from a context that may not be an Activity.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(message));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MidasWebView.this.getContext().startActivity(intent);
                    } else if (defaultValue.equalsIgnoreCase("loadView")) {
                        // The result is unused, but a message that is not valid JSON throws here,
                        // so the view is never shown or reported loaded.
                        JSONObject json = new JSONObject(message);
                        if (!viewShown) {
                            viewShown = true;

                            MidasWebView.this.setVisibility(View.VISIBLE);
                            if (listener != null) {
                                MidasWebView.this.listener.onAdLoaded(adView);
                            }
                            loaded = true;
                            if (eventBus != null) {
                                eventBus.onNext(new AdEvent("webview_load_view"));
                            }
                        }
                    } else if (defaultValue.equalsIgnoreCase("error")) {
                        JSONObject json = new JSONObject(message);
                        // getString throws when a key is missing, so the error event is only sent
                        // when both desc and info are present.
                        String desc = json.getString("desc");
                        String info = json.getString("info");

                        if (eventBus != null && getContext() != null) {
                            AdEvent.AdEventData data = new AdEvent.AdEventData();
                            data.desc = desc;
                            data.info = info;
                            eventBus.onNext(new AdEvent("webview_js_error", data));
                        }
                    } else if (defaultValue.equalsIgnoreCase("warning")) {
                        JSONObject json = new JSONObject(message);
                        String desc = json.getString("desc");
                        String info = json.getString("info");

                        if (eventBus != null && getContext() != null) {
                            AdEvent.AdEventData data = new AdEvent.AdEventData();
                            data.desc = desc != null ? desc : "";
                            data.info = info != null ? info : "";
                            eventBus.onNext(new AdEvent("webview_js_warning", data));
                        }
                    } else if (defaultValue.equalsIgnoreCase("doFeedback")) {
                        // act defaults to 0 and array entries are stringified. E.g.
                        // {"act":2,"feedback":["a","b"]} stores "a" as selectedFeedback and emits
                        // webview_js_feedback with act 2 and ["a","b"]; an empty or missing list
                        // emits nothing.
                        List<String> feedback = new ArrayList<String>();
                        JSONObject json = new JSONObject(message);

                        int act = 0;
                        if (json.has("act")) {
                            act = json.optInt("act");
                        }

                        if (json.has("feedback")) {
                            JSONArray array = json.optJSONArray("feedback");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    feedback.add(array.get(i).toString());
                                }
                            }
                        }

                        //todo 如果act ＝ 2,默认route feedback[0],存储
                        if (act == 2 && feedback.size() > 0) {
                            selectedFeedback = feedback.get(0);
                        }

                        if (eventBus != null && feedback.size() > 0) {
                            AdEvent.AdEventData data = new AdEvent.AdEventData();
                            data.act = act;
                            data.feedbackList = feedback;
                            data.positionY = getExposedViewLocation();
                            eventBus.onNext(new AdEvent("webview_js_feedback", data));
                        }
                    } else if (defaultValue.equalsIgnoreCase("fail")) {
                        ((MidasWebView) adView).stopLoading();
                        ((MidasWebView) adView).setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onAdFailed(adView);
                        }
                        // Marking failed stops a still-pending timeout task from reporting a
                        // second failure.
                        failed = true;
                        if (eventBus != null) {
                            eventBus.onNext(new AdEvent("webview_js_fail"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Confirms after both the handled and the caught-exception paths, so the page's prompt
            // call always returns.
            result.confirm();

            return true;
        }
    }

    private class BridgeWebViewClient extends WebViewClient {
        public BridgeWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start posts its own check; whichever check runs decides from the flags at
            // that moment, not at posting time.
            timeoutHandler.postDelayed(timeoutTask, timeoutMillis);

        }

        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Without a context or resources the bridge script cannot be read, so failure is
            // reported instead of injecting.
            if (getContext() == null || getResources() == null) {
                if (listener != null && adView != null) {
                    listener.onAdFailed(adView);
                }
                return;
            }

            InputStream stream = MidasWebView.this.getResources().openRawResource(R.raw.ad_webview_js_bridge);
            // Injected after every finished page, so navigations within the view also get the
            // bridge.
            JsBridge.injectScript(MidasWebView.this, MidasWebView.this.readStream(stream));
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Set before reporting so a timeout task that runs afterwards stays quiet.
            failed = true;
            ((MidasWebView) adView).stopLoading();
            ((MidasWebView) adView).setVisibility(View.GONE);
            if (listener != null) {
                listener.onAdFailed(adView);
            }

            if (getContext() != null && eventBus != null) {
                eventBus.onNext(new AdEvent("webview_received_error"));
            }

        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling rejects the connection, so a page with a certificate error is not loaded.
            handler.cancel();
        }
    }

    /**
     * Accepts bridge data from the page without acting on it or invoking the callback.
     */
    private static class EmptyBridgeHandler implements JsBridge.Handler {
        private EmptyBridgeHandler() {
        }

        @Override
        public void onData(String data, JsBridge.Callback callback) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back navigates the view's own history when possible and consumes the key; otherwise
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack()) {
            this.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void reportBack() {
        // Sends nothing unless a "doFeedback" prompt with act 2 stored a feedback entry; positionY
        // is the last stored screenY, not a fresh measurement.
        if (eventBus != null && !TextUtils.isEmpty(selectedFeedback)) {
            AdEvent.AdEventData data = new AdEvent.AdEventData();
            data.feedback = selectedFeedback;
            data.act = 7;
            data.positionY = screenY;
            eventBus.onNext(new AdEvent("return_back", data));
        }
    }
}
