package com.dianping.imagemanager.utils;

import android.content.Context;

import com.dianping.imagemanager.env.ImageManager;

/**
 * Readies the image library for the app: its environment and caches. Safe to call more than once.
 */
public class ImageLoaderSetup {

    private final Context context;

    public ImageLoaderSetup(Context context) {
        this.context = context;
    }

    public void init() {
        ImageManager.getInstance().init(context);
    }
}
