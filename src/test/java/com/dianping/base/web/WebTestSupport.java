package com.dianping.base.web;

import android.content.Context;

import com.dianping.base.web.bridge.JsHandlerRegistry;
import com.dianping.bridge.PicassoCache;
import com.dianping.titans.util.JsBridgeStorage;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's start of the web container for a test: Knb set up and the handlers registered, as
 * JsBridgeRegistrar does, with the given bridge; the day's sampling fetch counts as done.
 */
public final class WebTestSupport {

    public static void start(PicassoCache bridge) {
        Context context = RuntimeEnvironment.getApplication();
        JsBridgeStorage.saveValue(context, "sampling_start_time", String.valueOf(System.currentTimeMillis()));
        JsHandlerRegistry.openWebView("", 147, bridge);
        WebPage.idle();
    }

    private WebTestSupport() {
    }
}
