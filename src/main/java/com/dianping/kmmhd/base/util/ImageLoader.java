/*
 * Thin wrappers over Glide's request builder that load a URL, file or drawable resource into an
 * ImageView. Each method throws IllegalArgumentException for a null view before any request is
 * built. Most cache both source and result on disk with DiskCacheStrategy.ALL and show
 * default_pic_loading on error. They differ in cropping, cross-fading, bitmap-only decoding,
 * decode format and the circle transformation.
 */
package com.dianping.kmmhd.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dianping.kmmhd.base.R;

import java.io.File;

/**
 * 图片加载工具，包含圆形裁剪的加载方式（见 CircleCropTransformation）
 */
public class ImageLoader {

    /**
     * Loads the image at w by h pixels.
     */
    public static void loadImageWithPlaceholderSize(Context context, ImageView imageView, String url, int w, int h) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Sets no disk cache strategy, placeholder or error image, so Glide's defaults apply, and
        // the fixed size ignores the view's measured size.
        Glide.with(context).load(url).override(w, h).crossFade().into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        // ALL stores both the downloaded source and the center-cropped result, so a later load at
        // the same size can reuse the cropped version.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.default_pic_loading)
                .error(R.drawable.default_pic_loading)
                .crossFade()
                .into(imageView);
    }

    /**
     * Same options as loadImage, with a local File as the source.
     */
    public static void loadFile(Context context, ImageView imageView, File file) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.default_pic_loading)
                .error(R.drawable.default_pic_loading)
                .crossFade()
                .into(imageView);
    }

    /**
     * Unlike loadImage, this loads a bitmap (asBitmap) and shows a half-size thumbnail first.
     */
    public static void loadImageWithAlpha(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // asBitmap decodes a still bitmap, so an animated GIF shows only its first frame, and
        // crossFade is not applied here.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_pic_loading)
                .error(R.drawable.default_pic_loading)
                .thumbnail(0.5f).into(imageView);
    }

    public static void loadImageArgb8888(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        // Decodes a bitmap like loadImageWithAlpha but without a thumbnail, and asks for ARGB_8888
        // instead of the PREFER_RGB_565 that GlideConfiguration sets, keeping alpha and full color
        // depth for this image.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_pic_loading)
                .error(R.drawable.default_pic_loading)
                .into(imageView);
    }


    public static void loadResource(Context context, ImageView imageView, int res) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        // Integer.valueOf selects Glide's resource-id load, so res must be a drawable resource id.
        Glide.with(context)
                .load(Integer.valueOf(res))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.default_pic_loading)
                .error(R.drawable.default_pic_loading)
                .crossFade()
                .into(imageView);
    }

    /**
     * Uses CircleCropTransformation, so the view shows the centered square of the image as a
     * circle. Only an error image is set here.
     */
    public static void loadImageCircleCrop(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_pic_loading)
                .centerCrop()
                .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                .into(imageView);
    }

    /**
     * Resource-id counterpart of loadImageCircleCrop, with the same cache, crop and transform
     * options.
     */
    public static void loadResourceCircleCrop(Context context, ImageView imageView, int res) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context)
                .load(Integer.valueOf(res))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_pic_loading)
                .centerCrop()
                .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                .into(imageView);
    }
}
