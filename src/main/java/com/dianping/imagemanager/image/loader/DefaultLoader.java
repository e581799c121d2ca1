package com.dianping.imagemanager.image.loader;

import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.LocalCacheRequest;

/**
 * Loads files kept whole in the disk cache (LocalCacheRequest), such as videos.
 */
class DefaultLoader extends BasicLoader {

    public static DefaultLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DefaultLoader() {
        super(2);
    }

    /**
     * Gets the file on the calling thread.
     */
    public DownloadResult loadPhoto(LocalCacheRequest request) {
        return fetch(request);
    }

    private static class InstanceHolder {
        static final DefaultLoader INSTANCE = new DefaultLoader();
    }
}
