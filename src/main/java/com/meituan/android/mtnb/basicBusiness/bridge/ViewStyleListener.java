/*
 * Receives page style changes from the bridge handlers, either on the activity or on the bridge's
 * business module. Each value arrives as an int read from the call args.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

/**
 * view style.
 */
public interface ViewStyleListener {

    int STYLE_DEFAULT = 0;

    int STYLE_TRANSLUCENT = 1;

    int STYLE_LIGHT = 1;

    int STYLE_DARK = 1;

    void onNavigationBarHidden(int hidden);

    void onBackgroundColorChange(int color);

    void onScrollEnableChanged(int enabled);

    void onBouncesEnableChanged(int enabled);

    void onStatusBarStyleChanged(int statusBarStyle);
}
