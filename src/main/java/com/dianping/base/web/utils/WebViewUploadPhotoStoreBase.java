/*
 * Maps local ids handed to web pages to image file paths in one process-wide instance. Every
 * method locks that instance.
 */
package com.dianping.base.web.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The local ids handed to pages (dplocalresource://…) and the image files they stand for.
 */
public class WebViewUploadPhotoStoreBase {

    private static final WebViewUploadPhotoStoreBase instance = new WebViewUploadPhotoStoreBase();

    private final Map<String, String> pathsByLocalId = new HashMap<>();

    public static WebViewUploadPhotoStoreBase instance() {
        return instance;
    }

    public synchronized void pushLocalId(String localId, String path) {
        // Reusing a local id replaces its earlier path.
        pathsByLocalId.put(localId, path);
    }

    public synchronized String getPicPathByLocalId(String localId) {
        return pathsByLocalId.get(localId);
    }

    public synchronized String getPicLocalIdByPath(String path) {
        // Scans every entry. If several ids share a path, the one returned depends on hash order,
        // and a null path never matches.
        for (Map.Entry<String, String> entry : pathsByLocalId.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(path)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
