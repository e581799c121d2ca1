/*
 * Declares one check that receives a touch MotionEvent and returns a boolean verdict.
 */
package com.dianping.shield.component.touch;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean intercept(MotionEvent event);
}
