/*
 * Base for pull-to-refresh headers: a FrameLayout that stores one of four state codes.
 * PullToRefreshController writes and reads these codes and calls setY(int) with the pull distance,
 * so subclasses only draw themselves from the state and position.
 */
package com.dianping.shield.component.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 如果想自定义下拉刷新样式,继承该类
 **/
public abstract class CustomPullToRefreshBaseView extends FrameLayout {

    public static final int STATE_RESET = 0;
    public static final int STATE_PULL_TO_REFRESH = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;

    /**
     * Starts at 0, which is STATE_RESET, because Java gives int fields a default of 0.
     */
    private int state;

    public CustomPullToRefreshBaseView(@NonNull Context context) {
        super(context);
    }

    public CustomPullToRefreshBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the value; no callback runs, so a subclass that must redraw on a state change
     * has to override this method.
     */
    public void setState(int state) {
        if (state != this.state) {
            this.state = state;
        }
    }

    public int getState() {
        return state;
    }

    /**
     * This is an int overload, not an override of View.setY(float); the controller passes the
     * downward pull in pixels, always 0 or more.
     */
    abstract public void setY(int y);
}
