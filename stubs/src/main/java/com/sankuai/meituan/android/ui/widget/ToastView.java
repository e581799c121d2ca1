// Stand-in for the Meituan UI kit's toast view: shown as a system Toast at the given place.
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastView {
    private final Toast toast;

    public ToastView(View anchor, CharSequence message, int duration) {
        this(anchor.getContext(), message, duration);
    }

    public ToastView(Activity activity, CharSequence message, int duration) {
        this((Context) activity, message, duration);
    }

    public ToastView(Dialog dialog, CharSequence message, int duration) {
        this(dialog.getContext(), message, duration);
    }

    private ToastView(Context context, CharSequence message, int duration) {
        toast = Toast.makeText(context.getApplicationContext(), message,
                duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public ToastView setGravity(int gravity) {
        toast.setGravity(gravity, toast.getXOffset(), toast.getYOffset());
        return this;
    }

    public ToastView setMargins(int left, int top, int right, int bottom) {
        toast.setGravity(toast.getGravity(), left - right, bottom - top);
        return this;
    }

    public void show() {
        toast.show();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
