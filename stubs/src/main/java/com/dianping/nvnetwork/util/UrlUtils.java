// Stand-in for NVNetwork's URL helpers.
package com.dianping.nvnetwork.util;

public class UrlUtils {

    public static boolean isHttps(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }
}
