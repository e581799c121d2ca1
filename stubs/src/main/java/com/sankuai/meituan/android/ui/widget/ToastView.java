// Stand-in for the Meituan UI library's toast view: a platform toast at the given gravity and margins.
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastView {

    private final Toast toast;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int xOffset;
    private int yOffset;

    public ToastView(View anchor, CharSequence message, int duration) {
        this(anchor.getContext(), message, duration);
    }

    public ToastView(Activity activity, CharSequence message, int duration) {
        this((Context) activity, message, duration);
    }

    private ToastView(Context context, CharSequence message, int duration) {
        toast = Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public ToastView setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Only the margin on the gravity's side moves the toast.
     */
    public ToastView setMargins(int left, int top, int right, int bottom) {
        xOffset = left - right;
        yOffset = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? top : bottom;
        return this;
    }

    public void show() {
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
