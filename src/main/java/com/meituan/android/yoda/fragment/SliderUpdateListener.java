/*
 * Forwards each frame of a ValueAnimator to its SliderDialogFragment.SliderAnimHelper owner
 * through updateAnimation, so the helper, not the animator, decides how the slider moves; create()
 * is the only way to build one.
 */
package com.meituan.android.yoda.fragment;

import android.animation.ValueAnimator;

final class SliderUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final SliderDialogFragment.SliderAnimHelper owner;

    private SliderUpdateListener(SliderDialogFragment.SliderAnimHelper owner) {
        this.owner = owner;
    }

    public static ValueAnimator.AnimatorUpdateListener create(SliderDialogFragment.SliderAnimHelper owner) {
        return new SliderUpdateListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.updateAnimation(animation);
    }
}
