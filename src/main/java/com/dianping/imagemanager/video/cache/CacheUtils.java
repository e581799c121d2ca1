package com.dianping.imagemanager.video.cache;

import com.dianping.imagemanager.utils.FileMd5Utils;

public class CacheUtils {

    /**
     * The md5 of the URL, which names its cache file.
     */
    public static String computeHash(String url) {
        return FileMd5Utils.md5(url);
    }
}
