/*
 * Click listener that forwards each click, with the clicked view, to its YodaConfirmActivity's
 * onNavigationClick; the constructor is private, so instances come from the static factory, each
 * keeping a strong reference to the activity.
 */
package com.meituan.android.yoda.activity;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private final YodaConfirmActivity activity;

    private ConfirmClickListener(YodaConfirmActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(YodaConfirmActivity activity) {
        return new ConfirmClickListener(activity);
    }

    private static View.OnClickListener createForToolbar(YodaConfirmActivity activity) {
        return new ConfirmClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onNavigationClick(v);
    }
}
