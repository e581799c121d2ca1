/*
 * Small static helpers for views and bitmaps: showing or hiding a view, turning dip into pixels
 * with the screen density, scaling a bitmap to a 24dp height, and downloading a bitmap over
 * HttpURLConnection. scaleBitmap depends on dpToPx for its target size. The other methods stand
 * alone.
 */
package com.dianping.titans.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ViewUtils {

    private static final String TAG = "v-util";
    private static final boolean DEBUG = false;

    // 显示
    public static void show(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    // 设置显示隐藏
    public static void setVisibility(View v, boolean visible, boolean isGone) {
        if (visible) {
            show(v);
        } else {
            hide(v, isGone);
        }
    }

    // 隐藏
    public static void hide(View v, boolean isGone) {
        if (v != null) {
            if (isGone) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Change dip to px
     *
     * @param context Context
     * @param dip     要转换的值
     * @return px
     */
    public static int dpToPx(Context context, float dip) {
        // Without a context the value is only cast to int, so it is truncated and not scaled.
        if (context == null) {
            return (int) dip;
        }
        float scale;// 屏幕密度
        scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 24dp at density 1.33 is
        // 31.92 + 0.5 = 32.42, giving 32.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 缩放图片
     *
     * @param context Context
     * @return Bitmap
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || context == null) {
            return bitmap;
        }
        // At density 2 the target is 48px. A 96x48 bitmap has its height scaled to 24, which is
        // not above 48, so it becomes 48x48. A 20x100 bitmap keeps height 100, so its width
        // becomes 48*48/100 = 23, giving 23x48.
        float maxLeng = dpToPx(context, 24);
        float bHeight = bitmap.getHeight();
        float bWidth = bitmap.getWidth();

        if (bWidth > maxLeng) {
            bHeight = (bHeight * maxLeng) / bWidth;
        }
        int w = (int) (bHeight > maxLeng ? (maxLeng * maxLeng) / bHeight : maxLeng);
        int h = (int) maxLeng;

        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        } catch (OutOfMemoryError throwable) {
        }
        return bitmap;
    }

    /**
     * Blocking download; the timeout is in milliseconds, and only a positive value is applied, to
     * the connect step alone.
     */
    public static Bitmap downloadBitmap(final String url, final int timeout) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                if (timeout > 0) {
                    urlConnection.setConnectTimeout(timeout);
                }
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(true);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                bitmap = null;
            } finally {
                // The stream is closed before the connection is released, and errors during this
                // cleanup are ignored so that the result is still returned.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return bitmap;
    }
}
