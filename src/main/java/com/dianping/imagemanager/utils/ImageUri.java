/*
 * Holds an image URL and parses it into an android Uri lazily, on the first getUri call, keeping
 * the result.
 */
package com.dianping.imagemanager.utils;

import android.net.Uri;

/**
 * The parsed form of a request's image URL.
 */
public class ImageUri {
    private final String url;
    private Uri uri;

    public ImageUri(String url) {
        this.url = url;
    }

    public Uri getUri() {
        // A null URL is never parsed, so getUri returns null.
        if (uri == null && url != null) {
            uri = Uri.parse(url);
        }
        return uri;
    }

    @Override
    public String toString() {
        return url;
    }
}
