// Stand-in for the zoomable photo view library (a PhotoView fork): a one-finger fling.
package com.zoomable.photo.view;

import android.view.MotionEvent;

public interface SingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
