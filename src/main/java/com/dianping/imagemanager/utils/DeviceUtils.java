package com.dianping.imagemanager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceUtils {

    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isRemoteUrl(String url) {
        return isNetworkUrl(url);
    }

    /**
     * A network URL of a file that is kept whole in the disk cache (a video, an audio file or an
     * archive) rather than decoded as an image.
     */
    public static boolean isLocalCacheUrl(String url) {
        if (!isNetworkUrl(url)) {
            return false;
        }
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        path = path.toLowerCase();
        return path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".3gp")
                || path.endsWith(".mp3") || path.endsWith(".aac") || path.endsWith(".zip");
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A copy to iterate over while listeners add or remove themselves.
     */
    public static <T> List<T> copyOf(Collection<T> items) {
        synchronized (items) {
            return new ArrayList<T>(items);
        }
    }
}
