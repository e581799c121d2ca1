/*
 * Caller-facing UI configuration: a style value, two indexed texts, a title and an optional
 * Header2 bundling a view, its layout params and an index that starts at -1.
 */
package com.meituan.android.yoda.theme;

import android.support.annotation.IntRange;
import android.view.View;
import android.view.ViewGroup;

/**
 * ui配置
 */
public interface UiConfig {

    int STYLE_LIGHT = 0;
    int STYLE_DARK = 1;

    int getStyle();

    String getTextForIndex(@IntRange(from=0, to=1)int index);

    String getTitle();

    Header2 getHeader();

    class Header2 {
        public int index = -1;
        public View view;
        public ViewGroup.LayoutParams layoutParams;
    }

}
