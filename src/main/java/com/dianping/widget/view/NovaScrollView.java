package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The app's scroll view, the base of its scrolling screens.
 */
public class NovaScrollView extends ScrollView {

    public NovaScrollView(Context context) {
        super(context);
    }

    public NovaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
