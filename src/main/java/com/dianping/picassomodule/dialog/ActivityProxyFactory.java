package com.dianping.picassomodule.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays an activity out as a dialog from its intent: the extras space_top/bottom/left/right (px)
 * are the margin around the page, finish_on_touch_outside lets a touch in the margin close it.
 * The page comes from the creator and fills the space inside the margin.
 */
public class ActivityProxyFactory {

    public static IActivityDialogProxy getProxy(final Activity activity, IFragmentCreator creator) {
        final Rect margin = new Rect(activity.getIntent().getIntExtra("space_left", 0),
                activity.getIntent().getIntExtra("space_top", 0),
                activity.getIntent().getIntExtra("space_right", 0),
                activity.getIntent().getIntExtra("space_bottom", 0));
        FrameLayout root = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        container.setId(android.R.id.primary);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        root.addView(container, params);
        activity.setContentView(root);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.primary, creator.createFragment(activity.getIntent(), margin), "fragment")
                .commitAllowingStateLoss();
        final boolean finishOnTouchOutside = activity.getIntent().getBooleanExtra("finish_on_touch_outside", true);
        return new IActivityDialogProxy() {
            @Override
            public void onFinish() {
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int width = activity.getWindow().getDecorView().getWidth();
                int height = activity.getWindow().getDecorView().getHeight();
                boolean outside = event.getX() < margin.left || event.getX() > width - margin.right
                        || event.getY() < margin.top || event.getY() > height - margin.bottom;
                if (finishOnTouchOutside && outside && event.getAction() == MotionEvent.ACTION_UP) {
                    activity.finish();
                    return true;
                }
                return false;
            }
        };
    }
}
