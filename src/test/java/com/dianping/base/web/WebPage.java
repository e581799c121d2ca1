package com.dianping.base.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.dianping.app.DPApplication;
import com.dianping.base.web.ui.NovaTitansActivity;
import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.kmmhd.AppTests;
import com.dianping.webbase.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sankuai.meituan.android.knb.KNBWebFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * A web page opened in the app's web container for a test; the page's bridge calls are made as
 * the page makes them, through prompt().
 */
public final class WebPage {

    private static final Pattern CALLBACK = Pattern.compile("_callback\\(\"([^\"]*)\",(.*)\\)$");
    private static final String MTNB_REPLY = "javascript:MTNB._handleMessageFromApp(";

    public final FragmentActivity activity;
    public final KNBWebFragment fragment;
    public final WebView webView;
    private int callbackCount;

    private WebPage(FragmentActivity activity, KNBWebFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.webView = findWebView(fragment.getView());
    }

    /**
     * Opens the url as the app does: dpmer://web?url=… on the web page screen.
     */
    public static WebPage open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dpmer://web?url=" + Uri.encode(url)));
        FragmentActivity activity = Robolectric.buildActivity(NovaTitansActivity.class, intent).setup().get();
        idle();
        KNBWebFragment fragment = (KNBWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_container);
        return new WebPage(activity, fragment);
    }

    /**
     * Opens the url as open does, once the app's start has set up the web container
     * (JsBridgeRegistrar): its start thread does that first and then hands this app's mapi
     * service to the image library.
     */
    public static WebPage openInApp(String url) throws InterruptedException {
        AppTests.await(() -> DPNetworkVideoView.mapiService == DPApplication.instance().mapiService());
        return open(url);
    }

    /**
     * The page's prompt() with the message; true when the container took it.
     */
    public boolean prompt(String message) {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        boolean handled = shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), message, "", result);
        idle();
        return handled;
    }

    /**
     * Sends the mtnb call basic.module.method with the JSON data as the page does and returns the
     * callback id it used.
     */
    public String send(String module, String method, String data) {
        String callbackId = "cb" + (++callbackCount);
        prompt("{\"businessName\":\"basic\",\"moduleName\":\"" + module + "\",\"methodName\":\"" + method
                + "\",\"callbackId\":\"" + callbackId + "\",\"data\":" + data + "}");
        return callbackId;
    }

    /**
     * The data of the mtnb message the page got last, or null if that one is not for the id
     * (callbackId or handlerId).
     */
    public JsonObject reply(String callbackId) {
        idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url == null || !url.startsWith(MTNB_REPLY)) {
            return null;
        }
        JsonObject message = JsonParser.parseString(url.substring(MTNB_REPLY.length(), url.length() - 2)).getAsJsonObject();
        String id = message.has("callbackId") ? message.get("callbackId").getAsString()
                : message.has("handlerId") ? message.get("handlerId").getAsString() : null;
        if (!callbackId.equals(id)) {
            return null;
        }
        return JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
    }

    public JsonObject mtnb(String module, String method, String data) {
        return reply(send(module, method, data));
    }

    /**
     * Makes the call as the page does and returns the callback id it used.
     */
    public String call(String method, JSONObject args) {
        String callbackId = "cb" + (++callbackCount);
        prompt("js://_?method=" + Uri.encode(method) + "&args=" + Uri.encode(args.toString())
                + "&callbackId=" + callbackId);
        return callbackId;
    }

    /**
     * The answer the page got last, or null if it got none.
     */
    public JSONObject lastCallback(String callbackId) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        Matcher matcher = script == null ? null : CALLBACK.matcher(script);
        if (matcher == null || !matcher.find() || !callbackId.equals(matcher.group(1))) {
            return null;
        }
        return new JSONObject(matcher.group(2));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView webView = findWebView(((ViewGroup) view).getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }
}
