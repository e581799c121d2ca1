package com.dianping.imagemanager.utils;

import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;

/**
 * Told of every request the image loaders finish (ImageManager.addListener).
 */
public interface ImageListener {
    void onRequestFinished(PhotoRequest request, DownloadResult result);
}
