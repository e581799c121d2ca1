/*
 * Horizontal row that holds the view_loading layout centred and at least one list item tall, and
 * spins its anim_icon child each time the view is attached to a window.
 */
package com.dianping.kmmhd.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.dianping.kmmhd.base.R;

public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {

        //指定最小高度
        TypedValue typedValue = new TypedValue();
        // Reads the theme's preferred list item height; the true flag resolves references to the
        // final value.
        getContext().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);

        // Converts that dimension to pixels for the current screen density, dropping any fraction.
        this.setMinimumHeight((int)typedValue.getDimension(getContext().getResources().getDisplayMetrics()));

        this.setOrientation(LinearLayout.HORIZONTAL);

        inflate(getContext(), R.layout.view_loading, this);

        // Match the parent's width and wrap the height; a parent that adds the view with its own
        // params overrides these.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads a fresh animation on every attach, so a view re-added after detaching spins again;
        // anim_icon must exist in view_loading.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tuan_loading_rotate_alpha);
        animation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.anim_icon).startAnimation(animation);
    }

}
