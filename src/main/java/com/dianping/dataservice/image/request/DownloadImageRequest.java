package com.dianping.dataservice.image.request;

import com.dianping.dataservice.http.BasicHttpRequest;

/**
 * A GET for an image. The type selects the memory cache it is kept in; a cache-only request is
 * never sent to the network.
 */
public class DownloadImageRequest extends BasicHttpRequest {

    private final int type;
    private final boolean cacheOnly;

    public DownloadImageRequest(String url, int type, boolean cacheOnly) {
        super(url, GET, null);
        this.type = type;
        this.cacheOnly = cacheOnly;
    }

    public int type() {
        return type;
    }

    public boolean cacheOnly() {
        return cacheOnly;
    }
}
