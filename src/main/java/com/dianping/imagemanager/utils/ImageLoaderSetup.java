/*
 * Configures Universal Image Loader's shared instance with memory and disk caching on by default.
 */
package com.dianping.imagemanager.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader (used by the photo picker's preview) once per process.
 */
public class ImageLoaderSetup {
    private final Context context;

    public ImageLoaderSetup(Context context) {
        // The application context is kept when there is one, so the loader does not hold an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void init() {
        // Only the first call configures the process-wide singleton; later calls, even with
        // another context, change nothing.
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options).build());
        }
    }
}
