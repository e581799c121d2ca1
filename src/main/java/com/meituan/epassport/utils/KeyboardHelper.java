/*
 * Reports changes in the soft keyboard's visibility by checking it on every global layout of the
 * activity's window. Only transitions are reported, so repeated layouts in the same state are
 * ignored. attach must be called before layouts start reaching this listener, because each check
 * reads the attached activity.
 */
package com.meituan.epassport.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard of an activity shows or hides.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private Activity activity;
    private KeyboardListener listener;
    private boolean showing;

    /**
     * Registers on the decor view's tree observer, so every layout pass of the window calls
     * onGlobalLayout.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Uses KeyboardUtils' rule that the keyboard is showing when it covers more than a quarter of
     * the window.
     */
    @Override
    public void onGlobalLayout() {
        boolean show = KeyboardUtils.isSoftInputShowing(activity);
        // showing starts false, so the first layout with the keyboard hidden reports nothing. A
        // change that happens while no listener is set is recorded but not reported.
        if (show != showing) {
            showing = show;
            if (listener != null) {
                listener.onVisibilityChanged(show);
            }
        }
    }

    public interface KeyboardListener {
        void onVisibilityChanged(boolean show);
    }
}
