/*
 * Helpers around the soft keyboard: a delayed toggle to show it, an immediate hide tied to a
 * view's window, a reflective clear of InputMethodManager view references that belong to a given
 * context, and a layout listener that reports show and hide. The listener infers visibility from
 * how much of the decor view the visible display frame covers. keyboardVisible is one static flag
 * shared by every listener registered here, so each listener compares against the last state any
 * of them saw.
 */
package com.dianping.kmmhd.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtil {

    private static boolean keyboardVisible;

    private KeyboardUtil() {

    }

    public static void showKeyboardDelayed(final Context context) {
        final Timer timer = new Timer();
        // Runs once on the Timer's own thread after 100ms; toggleSoftInput flips the current
        // state, so a keyboard already showing would be hidden.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                // Cancelling ends the Timer's background thread after the single run.
                timer.cancel();
            }
        }, 100L);
    }

    public static void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void clearInputMethodViews(Context context) {
        InputMethodManager inputMethodManager;
        if (context != null && (inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)) != null) {
            // Private fields of the platform InputMethodManager; a field that cannot be found is
            // caught for that name and the loop moves on.
            String[] fieldNameList = {"mCurRootView", "mServedView", "mNextServedView"};
            int index = 0;
            for (; index < fieldNameList.length; index++) {
                String fieldName = fieldNameList[index];
                try {
                    Field field = inputMethodManager.getClass().getDeclaredField(fieldName);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object fieldObj = field.get(inputMethodManager);
                    if (fieldObj != null && fieldObj instanceof View) {
                        // The first view owned by another context stops the loop, leaving it and
                        // every later field untouched.
                        if (((View) fieldObj).getContext() != context) {
                            break;
                        }
                        field.set(inputMethodManager, null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    public static void addKeyboardListener(Activity activity, final KeyboardVisibilityListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);

                        // heightDiff holds the visible frame height; with a 2000px decor view and
                        // a 1200px frame the ratio 0.6 is below 0.8, so the keyboard counts as
                        // shown.
                        int heightDiff = (r.bottom - r.top);
                        int decorViewHeight = decorView.getHeight();

                        boolean isVisible = false;
                        if ((double) heightDiff / decorViewHeight < 0.8) {
                            isVisible = true;
                        }
                        Log.d("SystemUtil", "DecorView display hight = " + heightDiff);
                        Log.d("SystemUtil", "DecorView hight = " + decorViewHeight);
                        Log.d("SystemUtil", "softkeyboard visible = " + isVisible);
                        // The listener fires only on a change, and the shared flag is updated
                        // afterward either way.
                        if (isVisible != keyboardVisible) {
                            listener.onVisibilityChanged(isVisible);
                        }

                        keyboardVisible = isVisible;
                    }
                });
    }


    public interface KeyboardVisibilityListener {

        void onVisibilityChanged(boolean visible);
    }
}
