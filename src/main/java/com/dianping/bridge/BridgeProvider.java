package com.dianping.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.dianping.titans.TitansConfig;

/**
 * Holds the bridge Knb.init was given, for the handlers of the page calls.
 */
public final class BridgeProvider {

    private static Context context;
    private static PicassoCache bridge;

    public static void init(Context context, String usId, PicassoCache bridge) {
        BridgeProvider.context = context;
        BridgeProvider.bridge = bridge;
    }

    public static void initLegacy(Context context, String usId, PicassoCache bridge) {
        init(context, usId, bridge);
    }

    public static Bridge getBridge() {
        return bridge;
    }

    public static String getUserAgent() {
        return context == null ? "" : WebSettings.getDefaultUserAgent(context);
    }

    /**
     * True for http(s) urls whose host is one of TitansConfig's whitelisted domains.
     */
    public static boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && TitansConfig.isWhiteListDomain(uri.getHost());
    }

    private BridgeProvider() {
    }
}
