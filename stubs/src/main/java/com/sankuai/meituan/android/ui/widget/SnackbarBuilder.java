// Stand-in for the UI kit's SnackbarBuilder: a styled message bar, handed on to the design library's Snackbar.
package com.sankuai.meituan.android.ui.widget;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

public class SnackbarBuilder {
    private final Snackbar snackbar;

    public SnackbarBuilder(View view, String text, int duration) {
        snackbar = Snackbar.make(view, text, duration);
    }

    public SnackbarBuilder setBackgroundColor(int color) {
        snackbar.getView().setBackgroundColor(color);
        return this;
    }

    public SnackbarBuilder applyDefaultStyle() {
        text().setMaxLines(2);
        return this;
    }

    public SnackbarBuilder setTextColor(int color) {
        text().setTextColor(color);
        return this;
    }

    public SnackbarBuilder setTextSize(float size) {
        text().setTextSize(size);
        return this;
    }

    public void show() {
        snackbar.show();
    }

    private TextView text() {
        return (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
    }
}
