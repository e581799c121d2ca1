package com.meituan.epassport.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * The soft keyboard counts as shown when it covers more than a quarter of the window.
     */
    public static boolean isSoftInputShowing(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        return height - visible.bottom > height / 4;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * "+86" gives 86; text without digits gives 86, the default country.
     */
    public static int parseInterCode(String text) {
        String digits = text.replaceAll("\\D", "");
        return digits.isEmpty() ? 86 : Integer.parseInt(digits);
    }
}
