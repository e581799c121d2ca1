/*
 * Wraps a PopupWindow that spans the full width, wraps its content's height and drops down under
 * an anchor view. The content must be given through setFilterView before show, and closeDialog
 * dismisses the popup.
 */
package com.dianping.base.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down that shows a filter view below an anchor view.
 */
public class FilterDialog {

    private final Activity activity;
    private final PopupWindow popupWindow;

    public FilterDialog(Activity activity) {
        this.activity = activity;
        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background set, these let a touch outside the popup dismiss it, and focusable
        // lets the popup take key events.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public void setFilterView(View filterView) {
        popupWindow.setContentView(filterView);
    }

    public void show(View anchor) {
        // Nothing is shown for an activity that is finishing.
        if (!activity.isFinishing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void closeDialog() {
        popupWindow.dismiss();
    }
}
