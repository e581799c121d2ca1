package com.sankuai.meituan.android.knb.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

/**
 * Supplies a loading view built from the given inflater, plus the image view and animation that
 * play the loading state.
 */
public interface LoadingViewProvider {
    /**
     * @param inflater inflater
     * @return The root view of the loading view
     */
    View createView(LayoutInflater inflater);

    /**
     * @return the {@link ImageView} that shows the loading animation
     */
    ImageView getImageView();

    /**
     * @return the {@link AnimationDrawable} of the loading animation
     */
    AnimationDrawable getAnimation();
}
