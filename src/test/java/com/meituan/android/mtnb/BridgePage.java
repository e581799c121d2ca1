package com.meituan.android.mtnb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.dianping.app.DPApplication;
import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.kmmhd.AppTests;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * A page in a WebView, joined to the mtnb stack the way a web container joins it: the host's
 * router class, a WebViewBridge with the host's components, the activity and the WebView.
 */
public class BridgePage {
    private static final String PREFIX = "javascript:MTNB._handleMessageFromApp(";
    public final List<String> loaded = new ArrayList<>();
    public final WebView webView;
    public final WebViewBridge bridge;
    private int callbacks;

    public BridgePage(Activity activity, WebViewBridge.Builder builder, String url) {
        BridgeManager.setHandlerClass(DefaultMessageRouter.class);
        webView = new WebView(activity) {
            @Override
            public void loadUrl(String u) {
                loaded.add(u);
                super.loadUrl(u);
            }
        };
        webView.loadUrl(url);
        bridge = builder.build();
        bridge.setActivity(activity);
        bridge.setWebView(webView);
    }

    /**
     * The page calls basic.module.method with the JSON data and gets its callback id back.
     */
    public String send(String module, String method, String data) {
        String callbackId = "cb" + (++callbacks);
        bridge.handleMessage("{\"businessName\":\"basic\",\"moduleName\":\"" + module + "\",\"methodName\":\""
                + method + "\",\"callbackId\":\"" + callbackId + "\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return callbackId;
    }

    /**
     * The data of the messages the page received for the id (callbackId or handlerId), in order.
     */
    public List<JsonObject> replies(String id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<JsonObject> found = new ArrayList<>();
        for (String url : loaded) {
            if (url.startsWith(PREFIX)) {
                JsonObject message = JsonParser.parseString(url.substring(PREFIX.length(), url.length() - 2)).getAsJsonObject();
                String messageId = message.has("callbackId") ? message.get("callbackId").getAsString()
                        : message.has("handlerId") ? message.get("handlerId").getAsString() : null;
                if (id.equals(messageId)) {
                    found.add(JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject());
                }
            }
        }
        return found;
    }

    /**
     * The data of the last message the page received for the id, or null.
     */
    public JsonObject reply(String id) {
        List<JsonObject> found = replies(id);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Waits up to 20 seconds for an answer made off the main thread.
     */
    public JsonObject awaitReply(String id) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            JsonObject found = reply(id);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Waits for the app's start to set up the web container (Knb.init gives BridgeManager the call
     * factory of the bridge's own calls): its start thread does that and then hands this app's mapi
     * service to the image library.
     */
    public static void awaitAppStart() throws InterruptedException {
        AppTests.await(() -> DPNetworkVideoView.mapiService == DPApplication.instance().mapiService());
    }

    /**
     * Gives BridgeManager a call factory that sends every request to the stand-in on 127.0.0.1.
     */
    public static void useLoopback(final int port) {
        final OkHttpClient client = new OkHttpClient();
        new BridgeManager.Builder()
                .setCallFactory(request -> client.newCall(request.newBuilder()
                        .url(request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build()))
                .setConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public JsonObject call(String module, String method, String data) {
        return reply(send(module, method, data));
    }
}
