/*
 * Watches layout passes of the activity's decor view and reports keyboard changes to the host
 * through its onKeyboardStatusChanged controller method. attach adds the listener held by a new
 * WatcherState and returns that state. detach needs the same state so it removes the same listener
 * object. The state keeps the last shown flag and height so that only changes are reported.
 */
package com.dianping.picassocontroller.vc;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.R;

/**
 * Activity键盘弹出监听
 *
 */

public class KeyboardWatcher {

  public static WatcherState attach(Activity activity, PicassoHostController host) {
    WatcherState state = new WatcherState(activity, host);
    activity.getWindow().getDecorView().getViewTreeObserver()
            .addOnGlobalLayoutListener(state.layoutListener);
    return state;
  }

  public static void detach(WatcherState state) {
    state.activity.getWindow().getDecorView().getViewTreeObserver()
            .removeOnGlobalLayoutListener(state.layoutListener);
  }

  public static class WatcherState {
    private Activity activity;
    private PicassoHostController host;
    private int lastKeyboardHeight = 0;
    private boolean keyboardShown = false;

    private WatcherState(Activity activity, PicassoHostController host) {
      this.activity = activity;
      this.host = host;
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // isInMultiWindowMode exists only from API 24, so the check is guarded. In multi-window
        // mode no measurement is made and no event is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
          return;
        }

        Rect r = new Rect();
        View view = activity.getWindow().getDecorView().findViewById(R.id.picasso_view);
        if (view != null) {
          final int[] windowLocation = new int[2];
          view.getLocationInWindow(windowLocation);
          view.getWindowVisibleDisplayFrame(r);
          // The visible height runs from the view's top to the bottom of the visible frame, and
          // the difference is how far the view's bottom extends below it. For example, top 100,
          // height 1000 and frame bottom 700 give 600 and 400, and 600/1000 = 0.6 is below 0.8, so
          // the keyboard counts as shown.
          int screenHeight = r.bottom - windowLocation[1];
          int heightDifference = windowLocation[1] + view.getHeight() - r.bottom;

          boolean shown = (float) screenHeight / view.getHeight() < 0.8;

          // The host is called only when the shown flag or the measured height changed. The height
          // is sent in dips while shown and as 0 otherwise.
          if (shown != keyboardShown || heightDifference != lastKeyboardHeight) {
            if (host != null) {
              host.callControllerMethod("onKeyboardStatusChanged",
                      new JSONBuilder().put("height", shown ? PicassoUtils.px2dip(activity, heightDifference) : 0).toJSONObject());
            }
          }
          // The state is updated even when there is no host, so later comparisons use the latest
          // measurement.
          keyboardShown = shown;
          lastKeyboardHeight = heightDifference;
        }
      }
    };
  }
}
