package com.dianping.imagemanager.utils;

import android.graphics.Bitmap;

/**
 * Told when an image view starts loading its image, and how the load ends.
 */
public interface OnLoadChangeListener {
    void onImageLoadStarted();

    void onImageLoadSucceed(Bitmap bitmap);

    void onImageLoadFailed();
}
