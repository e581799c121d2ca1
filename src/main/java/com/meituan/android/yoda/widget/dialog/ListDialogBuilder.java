/*
 * Wraps AlertDialog.Builder for a titled item list and adds a negative button whose click goes to
 * a View.OnClickListener instead of the dialog's own button handling.
 */
package com.meituan.android.yoda.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Builds a list dialog with a title and one negative button whose click goes to a view click
 * listener.
 */
public final class ListDialogBuilder {
    private final AlertDialog.Builder builder;
    private String negativeText;
    private View.OnClickListener negativeListener;

    private ListDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ListDialogBuilder create(Context context) {
        return new ListDialogBuilder(context);
    }

    public ListDialogBuilder setItems(String[] items, DialogInterface.OnClickListener listener) {
        builder.setItems(items, listener);
        return this;
    }

    public ListDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ListDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        final AlertDialog dialog = builder.create();
        if (negativeText != null) {
            // The button is created with no dialog listener; left alone, a click on it would just
            // dismiss the dialog.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener) null);
            // Button views exist only once the dialog is shown, so the listener is set in onShow;
            // it replaces the default click handling, so the dialog no longer dismisses itself on
            // that button and negativeListener decides what happens.
            dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener));
        }
        return dialog;
    }
}
