/*
 * A cache source that is initialized once, then asked for stored streams.
 */
package com.dianping.titans.cache;

import android.content.Context;

public interface CacheProvider {
    void initialize(Context context);

    MimeTypeInputStream openCachedStream(Context context, String url, String etag);
}
