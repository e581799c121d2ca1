/*
 * Dialog button listener that forwards both the dialog and the pressed button code to the SMS
 * fragment's onNoCodeDialogClick.
 */
package com.meituan.android.yoda.fragment;

import android.content.DialogInterface;

final class SmsDialogClickListener implements DialogInterface.OnClickListener {
    private final SmsFragment fragment;

    private SmsDialogClickListener(SmsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the dialog listener interface.
     */
    public static DialogInterface.OnClickListener create(SmsFragment fragment) {
        return new SmsDialogClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value of which is passed on untouched, so the fragment decides what each button
        // does.
        fragment.onNoCodeDialogClick(dialog, which);
    }
}
