/*
 * Caps input length; the single LengthFilter replaces every filter the input had.
 */
package com.meituan.epassport.core.utils;

import android.text.InputFilter;
import android.widget.EditText;

public class PasswordInputUtils {

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
