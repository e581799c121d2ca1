/*
 * Reads the launch intent once when the proxy is built: it decides whether the page is a dialog,
 * places and sizes the window in that case, then creates and commits the page's fragment. The
 * activity then forwards its finish and its touches to the proxy, which acts on them only in
 * dialog mode.
 */
package com.dianping.picassomodule.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Makes the proxy of an activity that the intent may ask to show as a dialog (extra "type" other
 * than -1): the window sits at the edge its enter animation ("anim_direction") comes from, with
 * the "space_*" margins (px) and at most "max_height" (px) high; a touch outside it finishes the
 * page when "finish_on_touch_outside" is set. In either case the proxy builds the page's fragment
 * with those margins and shows it.
 */
public class ActivityProxyFactory {

    public static IActivityDialogProxy getProxy(Activity activity, IFragmentCreator creator) {
        return new DialogProxy(activity, creator);
    }

    private static class DialogProxy implements IActivityDialogProxy {
        private final Activity activity;
        private final boolean dialog;

        DialogProxy(Activity activity, IFragmentCreator creator) {
            this.activity = activity;
            Intent intent = activity.getIntent();
            // Any value other than -1, including 0, turns dialog mode on; without the extra the
            // page stays a normal activity.
            dialog = intent.getIntExtra("type", -1) != -1;
            // Read even outside dialog mode, since the fragment creator gets the margins in both
            // cases.
            Rect margin = new Rect(intent.getIntExtra("space_left", 0), intent.getIntExtra("space_top", 0),
                    intent.getIntExtra("space_right", 0), intent.getIntExtra("space_bottom", 0));
            if (dialog) {
                placeWindow(intent, margin);
            }
            Fragment fragment = creator.createFragment(intent, margin);
            // Skipped when the creator returns null, when the fragment is already added, or when
            // the activity cannot host support fragments; commitAllowingStateLoss lets the commit
            // go through even after the activity's state has been saved.
            if (fragment != null && !fragment.isAdded() && activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, fragment, "fragment").commitAllowingStateLoss();
            }
        }

        private void placeWindow(Intent intent, Rect margin) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Indexed by anim_direction so the window sits at the edge its enter animation starts
            // from, matching PMDialogUtils.getInAnimRes: 0 bottom, 1 top, 2 end, 3 start.
            int[] gravities = {Gravity.BOTTOM, Gravity.TOP, Gravity.END, Gravity.START};
            int direction = intent.getIntExtra("anim_direction", 2);
            // Out-of-range directions fall back to index 2; for example direction 7 gives
            // Gravity.END, so x is margin.right and y is margin.top.
            params.gravity = gravities[direction >= 0 && direction < gravities.length ? direction : 2];
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.x = params.gravity == Gravity.END ? margin.right : margin.left;
            params.y = params.gravity == Gravity.BOTTOM ? margin.bottom : margin.top;
            final int maxHeight = intent.getIntExtra("max_height", 0);
            if (maxHeight > 0) {
                activity.getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        // Caps the height whenever the laid-out decor is taller than max_height;
                        // the lp.height check stops setAttributes from being called on every later
                        // layout once the cap is in place.
                        if (bottom - top > maxHeight && lp.height != maxHeight) {
                            lp.height = maxHeight;
                            activity.getWindow().setAttributes(lp);
                        }
                    }
                });
            }
            // Applies gravity, width, height and offsets at once; the max_height cap only comes
            // later, from the layout listener.
            activity.getWindow().setAttributes(params);
        }

        @Override
        public void onFinish() {
            if (dialog) {
                // No enter animation for the page underneath and a fade-out for this one.
                activity.overridePendingTransition(0, android.R.anim.fade_out);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (dialog && event.getAction() == MotionEvent.ACTION_UP
                    && activity.getIntent().getBooleanExtra("finish_on_touch_outside", false)) {
                View content = activity.getWindow().getDecorView();
                // A touch counts as outside when its x or y lies below 0 or beyond the decor
                // view's width or height; for example y = -10 finishes the page.
                if (event.getX() < 0 || event.getY() < 0 || event.getX() > content.getWidth() || event.getY() > content.getHeight()) {
                    activity.finish();
                }
            }
        }
    }
}
