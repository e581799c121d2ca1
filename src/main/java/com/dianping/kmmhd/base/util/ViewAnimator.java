/*
 * Slides a view vertically by animating translationY from start to end pixels over duration
 * milliseconds; the AnimatorSet holds just that one animator and starts immediately.
 */
package com.dianping.kmmhd.base.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {
    public static void animateTranslationY(View view, long duration, int start, int end) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", start, end);
        set.playTogether(translationY);
        set.start();
    }
}
