package com.dianping.kmmhd.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.e;
import com.dianping.kmmhd.base.R;

import java.io.File;

/**
 * 图片加载工具，包含圆形裁剪的加载方式（见 CircleCropTransformation）
 */
public class ImageLoader {

    /**
     * w and h go to d(int) and j(int), the same calls that take R.drawable ids in the other
     * loaders.
     */
    public static void loadImageWithPlaceholderSize(Context context, ImageView imageView, String url, int w, int h) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        l.c(context).a(url).d(w).j(h).f().a(imageView);
    }

    /**
     * Every loader throws IllegalArgumentException on a null imageView before starting any load.
     * context and the source are passed on unchecked.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        l.c(context)
                .a(url)
                .a(DiskCacheStrategy.ALL)
                .d()
                .d(R.drawable.default_pic_loading)
                .j(R.drawable.default_pic_loading)
                .f()
                .a(imageView);
    }

    public static void loadFile(Context context, ImageView imageView, File file) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        l.c(context)
                .a(file)
                .a(DiskCacheStrategy.ALL)
                .d()
                .d(R.drawable.default_pic_loading)
                .j(R.drawable.default_pic_loading)
                .f()
                .a(imageView);
    }

    /**
     * Unlike loadImage, this calls j() right after the source and sets the placeholder through
     * b(...). It also passes 0.5f to a(float).
     */
    public static void loadImageWithAlpha(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        l.c(context)
                .a(url)
                .j()
                .a(DiskCacheStrategy.ALL)
                .b(R.drawable.default_pic_loading)
                .d(R.drawable.default_pic_loading)
                .a(0.5f).a(imageView);
    }

    /**
     * Asks for PREFER_ARGB_8888 instead of the PREFER_RGB_565 set in GlideConfiguration. Use it
     * for images that need alpha or full colour depth.
     */
    public static void loadImageArgb8888(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        l.c(context)
                .a(url)
                .j()
                .a(DecodeFormat.PREFER_ARGB_8888)
                .a(DiskCacheStrategy.ALL)
                .b(R.drawable.default_pic_loading)
                .d(R.drawable.default_pic_loading)
                .a(imageView);
    }


    /**
     * DiskCacheStrategy.ALL applies here too, so results from local resources are also written to
     * the disk cache.
     */
    public static void loadResource(Context context, ImageView imageView, int res) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        l.c(context)
                .a(Integer.valueOf(res))
                .a(DiskCacheStrategy.ALL)
                .d()
                .d(R.drawable.default_pic_loading)
                .j(R.drawable.default_pic_loading)
                .f()
                .a(imageView);
    }

    /**
     * Uses CircleCropTransformation, so the view shows the centered square of the image as a
     * circle. Only one resource placeholder call is made here.
     */
    public static void loadImageCircleCrop(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        l.c(context)
                .a(url)
                .a(DiskCacheStrategy.ALL)
                .j(R.drawable.default_pic_loading)
                .d()
                .a(new e[]{new CircleCropTransformation(context)})
                .a(imageView);
    }

    public static void loadResourceCircleCrop(Context context, ImageView imageView, int res) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        l.c(context)
                .a(Integer.valueOf(res))
                .a(DiskCacheStrategy.ALL)
                .j(R.drawable.default_pic_loading)
                .d()
                .a(new e[]{new CircleCropTransformation(context)})
                .a(imageView);
    }
}
