// Stand-in for the Picasso SDK's PicassoManager: its start (which starts the JS cache), its debug switches and the address of the Picasso JS service.
package com.dianping.picasso;

import android.content.Context;

import com.dianping.picassocache.PicassoCache;

public class PicassoManager {
    private static Context context;
    private static boolean debuggable;
    private static boolean debugMode;
    private static String jsServiceUrl = "https://mapi.service.example/mapi/picasso/queryjs.bin";

    public static void init(Context context) {
        PicassoManager.context = context.getApplicationContext();
        PicassoCache.INSTANCE.init(context);
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void setDebuggable(boolean debuggable) {
        PicassoManager.debuggable = debuggable;
    }

    /**
     * Debug mode takes layouts pushed from a debug project (it needs debuggable).
     */
    public static boolean isDebugMode() {
        return debuggable && debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        PicassoManager.debugMode = debugMode;
    }

    public static String getJsServiceUrl() {
        return jsServiceUrl;
    }

    public static void setJsServiceUrl(String url) {
        jsServiceUrl = url;
    }
}
