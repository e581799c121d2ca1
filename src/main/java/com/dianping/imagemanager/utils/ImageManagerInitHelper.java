package com.dianping.imagemanager.utils;

import android.content.Context;

import com.dianping.app.DPApplication;
import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.imagemanager.env.ImageManager;
import com.dianping.imagemanager.env.UploadConfig;
import com.dianping.imagemanager.env.VideoCacheManager;

/**
 * Prepares the image library for the app: the download, upload (with the app's mapi service) and
 * video cache environments and Universal Image Loader, then the app's settings for them.
 */
public class ImageManagerInitHelper {

    public ImageManagerInitHelper(Context context) {
        ImageManager.getInstance().init(context);
        UploadConfig.getInstance().init(context);
        if (context.getApplicationContext() instanceof DPApplication) {
            // uploads ask for their signatures, and video views report their plays, through the
            // app's mapi service
            UploadConfig.getInstance().setMapiService(((DPApplication) context.getApplicationContext()).mapiService());
            DPNetworkVideoView.mapiService = ((DPApplication) context.getApplicationContext()).mapiService();
        }
        VideoCacheManager.getInstance().init(context);
        new ImageLoaderSetup(context).init();
    }

    public ImageManagerInitHelper setLogLevel(int logLevel) {
        ImageManager.getInstance().logLevel = logLevel;
        return this;
    }

    /**
     * The largest size a photo is scaled down to before it is uploaded.
     */
    public ImageManagerInitHelper setUploadMaxSize(int maxWidth, int maxHeight) {
        UploadConfig.getInstance().maxWidth = maxWidth;
        UploadConfig.getInstance().maxHeight = maxHeight;
        return this;
    }

    public ImageManagerInitHelper setDebugMode(boolean debugMode) {
        ImageManager.getInstance().debugMode = debugMode;
        return this;
    }
}
