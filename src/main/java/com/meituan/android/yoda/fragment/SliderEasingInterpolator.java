/*
 * Supplies the slider animation's easing curve as a shared TimeInterpolator, delegating each input
 * fraction to SliderDialogFragment.SliderAnimHelper.interpolate so every slider animator uses one
 * curve and one instance.
 */
package com.meituan.android.yoda.fragment;

import android.animation.TimeInterpolator;

final class SliderEasingInterpolator implements TimeInterpolator {

    private static final SliderEasingInterpolator instance = new SliderEasingInterpolator();

    private SliderEasingInterpolator() {
    }

    public static TimeInterpolator getInstance() {
        return instance;
    }

    @Override
    public float getInterpolation(float input) {
        return SliderDialogFragment.SliderAnimHelper.interpolate(input);
    }
}
