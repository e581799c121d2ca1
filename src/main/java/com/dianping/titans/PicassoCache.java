package com.dianping.titans;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.js.JsBridge;

/**
 * The container's feature switches.
 */
public final class PicassoCache {

    public static boolean hasHandler(String method) {
        return JsBridge.isRegistered(method);
    }

    /**
     * Pages are fetched over the shark channel only from whitelisted domains.
     */
    public static boolean isSharkEnabled(String url) {
        return !TextUtils.isEmpty(url) && TitansConfig.isWhiteListDomain(Uri.parse(url).getHost());
    }

    private PicassoCache() {
    }
}
