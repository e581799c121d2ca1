package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.utils.ImageUri;

/**
 * A request for an image on the device: a file path, or a file:, content: or android.resource: URI.
 */
public class CustomPhotoRequest extends PhotoRequest {

    public CustomPhotoRequest(String url) {
        super(url, new ImageUri(url));
        setFlags(FLAG_MEMORY_CACHE);
    }

    @Override
    protected void buildCacheKey() {
        cacheKey = signature == null ? getUrl() + "_" + width : getUrl() + "_" + width + "_" + signature.getKey();
    }

    @Override
    protected void buildFileName() {
        fileName = null;
    }

    @Override
    protected void buildBaseKey() {
        baseKey = getUrl() + "_" + width;
    }
}
