package com.dianping.picassomodule.dialog;

import com.dianping.picassomodule.R;

public class PMDialogUtils {

    /**
     * The enter animation of a dialog page by its direction: 0 bottom to top, 1 top to bottom,
     * 2 right to left (also for any other value), 3 left to right.
     */
    public static int getInAnimRes(int direction) {
        switch (direction) {
            case 0:
                return R.anim.dialog_activity_in_bottom_top;
            case 1:
                return R.anim.dialog_activity_in_top_bottom;
            case 3:
                return R.anim.dialog_activity_in_left_right;
            default:
                return R.anim.dialog_activity_in_right_left;
        }
    }
}
