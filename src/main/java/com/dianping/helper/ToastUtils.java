/*
 * Shows short or long messages, using the system Toast below API 26 and the ToastView widget from
 * API 26 on. A duration of -1 stands for long: the Toast path maps it to LENGTH_LONG, while
 * ToastView receives it unchanged. The View and Activity entry points go through
 * showViewToastWithDuration and showActivityToastWithDuration. Context callers are routed to the
 * Activity path when the context is an Activity, and otherwise get a plain Toast on the
 * application context.
 */
package com.dianping.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dianping.app.DPApplication;
import com.sankuai.meituan.android.ui.widget.ToastView;

/******
 * Toast封装的工具类，Android 8.0 及以上使用自定义的提示控件
 *******/
public class ToastUtils {

    /*********************需要View********************/
    public static void showViewToast(View view, String msg) {
        showViewToastWithDuration(view, msg, Toast.LENGTH_SHORT);
    }

    public static void showViewToastLong(View view, String msg) {
        showViewToastWithDuration(view, msg, -1);
    }

    public static void showViewToastWithDuration(View view, String msg, int duration) {
        if (Build.VERSION.SDK_INT < 26) {
            // Below 26 the view is not used; the toast is shown from the application context.
            Toast.makeText(DPApplication.getContext(), msg, duration == -1 ? Toast.LENGTH_LONG : duration).show();
        } else {
            new ToastView(view, msg, duration).show();
        }
    }

    /*********************需要Activity********************/
    public static void showActivityToast(Activity activity, String msg) {
        showActivityToastWithDuration(activity, msg, Toast.LENGTH_SHORT);
    }


    public static void showActivityToastLong(Activity activity, String msg) {
        showActivityToastWithDuration(activity, msg, -1);
    }

    /*********************需要Context*************************/
    public static void showContextToast(Context context, String msg) {
        if (context instanceof Activity) {
            showActivityToastWithDuration((Activity) context, msg, Toast.LENGTH_SHORT);
        } else {
            // Non-Activity contexts always get a short system Toast, on every API level.
            Toast.makeText(DPApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showContextToastWithDuration(Context context, String msg, int duration) {
        if (context instanceof Activity) {
            showActivityToastWithDuration((Activity) context, msg, duration);
        } else {
            Toast.makeText(DPApplication.getContext(), msg, duration).show();
        }
    }

    public static void showActivityToastWithDuration(Activity activity, String msg, int duration) {
        if (activity != null) {
            // Going through runOnUiThread lets callers on any thread show the toast; a null
            // activity shows nothing.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < 26) {
                        Toast.makeText(DPApplication.getContext(), msg, duration == -1 ? Toast.LENGTH_LONG : duration).show();
                    } else {
                        // From API 26 the toast sits at the bottom centre, lifted 50dp from the
                        // bottom edge.
                        new ToastView(activity, msg, duration)
                                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                                .setMargins(0, 0, 0, ToastView.dpToPx(activity, 50.0F)).show();
                    }
                }
            });
        }
    }
}
