package com.dianping.kmmhd.base.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide setup used by this module: decodes with PREFER_RGB_565 and passes memoryCacheSize, one
 * eighth of max heap, to both the memory cache and the bitmap pool.
 */
public class GlideConfiguration implements GlideModule {
    //默认硬盘缓存大小为200M
    int diskCacheSize = 1024 * 1024 * 200;
    //内存缓存大小 最大运行内存的八分之一
    int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha. For a 256 MB heap,
        // memoryCacheSize is 33554432 bytes (32 MB).
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
