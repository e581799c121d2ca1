/*
 * Sets the password input type in the constructor, after the superclass has read its XML
 * attributes, so an inputType given in layout is overridden.
 */
package com.meituan.epassport.core.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Password input whose text is hidden.
 */
public class PrettyPasswordInputText extends AppCompatEditText {

    public PrettyPasswordInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
