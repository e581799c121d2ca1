package com.sankuai.meituan.android.knb.callback;

import android.graphics.Bitmap;

/**
 * Receives the page icon and title separately, each as it arrives.
 */
public interface ImageTitleListener {
    /**
     * @param bitmap 当前网页logo
     */
    void onBitmap(Bitmap bitmap);

    /**
     * @param title 当前网页标题
     */
    void onTitle(String title);
}
