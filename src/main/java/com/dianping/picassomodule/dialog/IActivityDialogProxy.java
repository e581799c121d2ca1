package com.dianping.picassomodule.dialog;

import android.view.MotionEvent;

/**
 * What a dialog activity hands on to its proxy.
 */
public interface IActivityDialogProxy {
    void onFinish();

    boolean onTouchEvent(MotionEvent event);
}
