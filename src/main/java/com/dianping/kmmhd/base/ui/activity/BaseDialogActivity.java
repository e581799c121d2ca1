/*
 * Runs a fragment page that can open as a dialog, helped by a proxy from ActivityProxyFactory that
 * is built in onCreate with this activity as both host and fragment creator. The proxy also
 * receives finish and every touch event. When it asks for a fragment through
 * createFragment(Intent, Rect), the margin is stored first and the subclass's
 * createFragment(Intent) builds the fragment. Intent params decide the rest: "type" picks the
 * dialog theme and "notitlebar" decides whether the title bar is shown.
 */
package com.dianping.kmmhd.base.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.dianping.kmmhd.base.R;
import com.dianping.picassomodule.dialog.ActivityProxyFactory;
import com.dianping.picassomodule.dialog.IActivityDialogProxy;
import com.dianping.picassomodule.dialog.IFragmentCreator;

public abstract class BaseDialogActivity extends KmmBaseActivity implements IFragmentCreator {

    /**
     * Null until createFragment(Intent, Rect) runs; it is set before the abstract
     * createFragment(Intent) is called, so subclasses can read it while building their fragment.
     */
    protected Rect mMargin;

    private IActivityDialogProxy mProxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProxy = ActivityProxyFactory.getProxy(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a value of exactly 1 hides the bar; a missing param (default 0) or any other value
        // shows it, and this is rechecked on every onStart.
        int showTitle = getIntParam("notitlebar", 0);
        if (showTitle == 1) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
    }

    @Override
    public void finish() {
        super.finish();
        mProxy.onFinish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The proxy sees the event first; its result is ignored, and the default handling alone
        // decides the return value.
        mProxy.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public Fragment createFragment(Intent intent, Rect margin) {
        // Must be set before the call below, since subclass builders read mMargin.
        mMargin = margin;
        Fragment fragment = createFragment(intent);
        mFragment = fragment;
        return fragment;
    }

    @Override
    protected int activityTheme() {
        // Any "type" other than -1 selects the dialog theme, e.g. type=0 gives PMActivityDialog;
        // no param, or an explicit -1, keeps the parent's theme.
        if (getIntParam("type", -1) != -1) {
            return R.style.PMActivityDialog;
        } else {
            return super.activityTheme();
        }
    }

    @Override
    protected boolean needTitleBarShadow() {
        return false;
    }

    /**
     * Codes 0 to 3 each choose their own enter animation; any other code, e.g. 7, falls back to
     * the same resource as code 2.
     */
    @android.support.annotation.AnimRes
    public static int getInAnimRes(int in) {
        int res;
        switch (in) {
            case 0:
                res = R.anim.dialog_activity_in_bottom_top;
                break;
            case 1:
                res = R.anim.dialog_activity_in_top_bottom;
                break;
            case 2:
                res = R.anim.dialog_activity_in_right_left;
                break;
            case 3:
                res = R.anim.dialog_activity_in_left_right;
                break;
            default:
                res = R.anim.dialog_activity_in_right_left;
                break;

        }
        return res;
    }

    /**
     * Subclasses build the page fragment here; when reached through createFragment(Intent, Rect),
     * mMargin already holds that margin.
     */
    protected abstract Fragment createFragment(Intent intent);
}
