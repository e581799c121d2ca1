/*
 * Puts one theme-supplied back image at the start edge, centered vertically; setLeftImage only
 * attaches its click handler and leaves the image as the theme set it.
 */
package com.meituan.epassport.core.view.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.epassport.theme.ThemeConfig;

/**
 * A bar with a single left-hand image button.
 */
public class SimpleActionBar extends FrameLayout {
    private final ImageView leftImage;

    public SimpleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftImage = new ImageView(context);
        // Read from ThemeConfig once, at construction; later theme changes do not update it.
        leftImage.setImageResource(ThemeConfig.Backgrounds.getBackButtonImage());
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setLeftImage(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }
}
