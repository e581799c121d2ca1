// Stand-in for the Meituan UI kit's toast bar: a message shown as a system Toast.
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.widget.Toast;

public class ToastBar {
    private final Toast toast;

    /**
     * duration 0 is short, anything else long.
     */
    public ToastBar(Activity activity, String message, int duration) {
        toast = Toast.makeText(activity.getApplicationContext(), message, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public void show() {
        toast.show();
    }
}
