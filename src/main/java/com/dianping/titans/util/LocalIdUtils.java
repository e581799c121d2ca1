/*
 * Recognises page ids of the knbmedia scheme and reads a file path and query options out of them
 * through Android's Uri parsing. Each reader checks isLocalId first, so null or a foreign string
 * gives null or an empty map.
 */
package com.dianping.titans.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Local ids name files on this device for the page: knbmedia://PATH, optionally with a query such
 * as ?maxWidth=800.
 */
public final class LocalIdUtils {

    public static final String SCHEME = "knbmedia";

    public static boolean isLocalId(String localId) {
        return localId != null && localId.startsWith(SCHEME + "://");
    }

    public static boolean isValidLocalId(String localId) {
        return isLocalId(localId) && !TextUtils.isEmpty(getLocalPath(localId));
    }

    public static String getLocalPath(String localId) {
        return isLocalId(localId) ? Uri.parse(localId).getPath() : null;
    }

    public static File getLocalFile(String localId) {
        String path = getLocalPath(localId);
        return path == null ? null : new File(path);
    }

    public static Map<String, String> getQueryParameters(String localId) {
        Map<String, String> query = new HashMap<>();
        if (isLocalId(localId)) {
            Uri uri = Uri.parse(localId);
            for (String name : uri.getQueryParameterNames()) {
                query.put(name, uri.getQueryParameter(name));
            }
        }
        return query;
    }

    private LocalIdUtils() {
    }
}
