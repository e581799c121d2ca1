/*
 * Progress dialog tracked through one static instance. create builds a dialog in the customDialog
 * theme, centered, not cancelable by outside touch, and stores it as the shared instance. show
 * works only while a shared instance exists, and dismissing the shared dialog clears it.
 * setMessage always edits the shared instance, so create must come first.
 */
package com.dianping.kmmhd.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.util.MoneyUtils;

public class CustomProgressDialog extends Dialog {

    /**
     * Holds the dialog from the latest create; a newer create replaces it.
     */
    private static CustomProgressDialog instance = null;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CustomProgressDialog create(Context context) {
        // Replacing the shared instance means setMessage on an older dialog now edits this new
        // one.
        instance = new CustomProgressDialog(context, R.style.customDialog);
        instance.setContentView(R.layout.customprogressdialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        instance.setCanceledOnTouchOutside(false);
        // Dim amount 0 leaves the screen behind the dialog undimmed.
        instance.getWindow().setDimAmount(0);
        return instance;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void show() {
        // Shows only while a shared instance exists, so after the shared instance is dismissed this
        // dialog stays hidden until create is called again.
        if (instance != null) {
            super.show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (instance == null) return;
    }

    /**
     * Works on the shared instance, not necessarily this one, and returns it; a message that
     * MoneyUtils.isEmpty accepts hides the text view instead.
     */
    public CustomProgressDialog setMessage(String message) {
        TextView mProgressDialogMsg = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);
        if (mProgressDialogMsg != null && !MoneyUtils.isEmpty(message)) {
            mProgressDialogMsg.setText(message);
            mProgressDialogMsg.setVisibility(View.VISIBLE);
        } else {
            mProgressDialogMsg.setVisibility(View.GONE);
        }
        return instance;
    }
}
