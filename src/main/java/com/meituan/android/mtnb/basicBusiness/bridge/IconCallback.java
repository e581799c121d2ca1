package com.meituan.android.mtnb.basicBusiness.bridge;

import android.graphics.Bitmap;

/**
 * icon operation.
 */
public interface IconCallback {

    /**
     * apply icon.
     *
     * @param iconData icon data.
     */
    void applyIcon(SetButtonHandler.ButtonBuilder iconData);

    /**
     * apply icon to button.
     *
     * @param imageUrl imageUrl.
     * @param url url.
     * @param action action to handle url.
     * @param iconBuilder builder to build icon.
     */
    void applyIconUrl(String imageUrl, String url, int action, SetButtonHandler.ButtonBuilder iconBuilder);

    void applyBitmap(Bitmap bitmap, SetButtonHandler.ButtonBuilder iconBuilder);
}
