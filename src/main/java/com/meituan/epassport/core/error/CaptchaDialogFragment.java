/*
 * Builds an alert dialog with one captcha input; on OK the trimmed text goes to the callback that
 * setCallback stored, which CaptchaHelper.show sets before showing.
 */
package com.meituan.epassport.core.error;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.meituan.epassport.R;

import rx.functions.Func1;

/**
 * Asks for the captcha code of a challenged request. A confirmed, non-empty code goes to the
 * callback; cancelling drops the request.
 */
public class CaptchaDialogFragment extends DialogFragment {
    /**
     * May stay null; then OK just closes the dialog and the code goes nowhere.
     */
    private Func1<String, Void> callback;

    void setCallback(Func1<String, Void> callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setId(R.id.captcha_input);
        input.setHint(R.string.epassport_captcha_hint);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.epassport_captcha_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Trimmed first, so a code of only spaces counts as empty and is dropped; the
                    // dialog closes either way.
                    String code = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(code) && callback != null) {
                        callback.call(code);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
