package com.dianping.kmmhd.base.util;

import android.content.Context;

import com.bumptech.glide.d.a_2;
import com.bumptech.glide.l;
import com.bumptech.glide.m;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.a.f;
import com.bumptech.glide.load.engine.b.h;

/**
 * Glide setup used by this module: decodes with PREFER_RGB_565 and passes memoryCacheSize, one
 * eighth of max heap, to both h and f.
 */
public class GlideConfiguration implements a_2 {
    //默认硬盘缓存大小为200M
    int diskCacheSize = 1024 * 1024 * 200;
    //内存缓存大小 最大运行内存的八分之一
    int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

    @Override
    public void a(Context context, m builder) {
        // RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha. For a 256 MB heap,
        // memoryCacheSize is 33554432 bytes (32 MB).
        builder.a(DecodeFormat.PREFER_RGB_565);
        builder.a(new h(memoryCacheSize));
        builder.a(new f(memoryCacheSize));
    }

    @Override
    public void a(Context context, l glide) {

    }
}
