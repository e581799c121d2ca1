package com.dianping.picassomodule.dialog;

import android.view.MotionEvent;

/**
 * What an activity shown as a dialog hands on: its finish and its touches.
 */
public interface IActivityDialogProxy {

    void onFinish();

    void onTouchEvent(MotionEvent event);
}
