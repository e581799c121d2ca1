/*
 * Keeps a layout's buttons in step with its text inputs and checks phone numbers. bind walks the
 * view tree once, then one shared watcher recomputes the enabled state of all found buttons
 * whenever any found input changes.
 */
package com.meituan.epassport.core.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.meituan.epassport.R;
import com.meituan.epassport.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InputValidator {

    /**
     * The buttons of the group are enabled only while every input of the group is filled.
     */
    public static void bind(ViewGroup group) {
        final List<EditText> inputs = new ArrayList<>();
        final List<Button> buttons = new ArrayList<>();
        // Views added to the group after bind are not tracked.
        collect(group, inputs, buttons);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty means zero length only, so an input holding spaces counts as filled; with
                // no inputs found, all buttons are enabled.
                boolean filled = true;
                for (EditText input : inputs) {
                    filled &= !TextUtils.isEmpty(input.getText());
                }
                for (Button button : buttons) {
                    button.setEnabled(filled);
                }
            }
        };
        for (EditText input : inputs) {
            input.addTextChangedListener(watcher);
        }
        // The argument is unused, so a null call sets the starting state before any typing.
        watcher.afterTextChanged(null);
    }

    private static void collect(ViewGroup group, List<EditText> inputs, List<Button> buttons) {
        // Depth-first over every descendant, so inputs and buttons in nested layouts are found
        // too.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                inputs.add((EditText) child);
            } else if (child instanceof Button) {
                buttons.add((Button) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, inputs, buttons);
            }
        }
    }

    /**
     * A phone number is 5 to 15 digits.
     */
    public static boolean isPhoneNumberValid(EditText input) {
        String phone = input.getText().toString().trim();
        // Length is checked on the trimmed text, e.g. 12345 passes, 1234 is too short and +12345
        // fails on the plus sign.
        return phone.length() >= 5 && phone.length() <= 15 && TextUtils.isDigitsOnly(phone);
    }

    /**
     * Like isPhoneNumberValid, and tells the user when the number is not valid.
     */
    public static boolean checkPhone(EditText input) {
        boolean valid = isPhoneNumberValid(input);
        if (!valid) {
            // The toast uses the input's own context.
            ToastUtils.show(input.getContext(), input.getContext().getString(R.string.epassport_phone_invalid));
        }
        return valid;
    }
}
