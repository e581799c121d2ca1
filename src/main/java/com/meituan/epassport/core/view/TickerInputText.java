/*
 * Lays out a phone-type EditText that fills the free width next to a CountdownButton; the caller's
 * click listener goes to the button, and startCountdown must be called separately.
 */
package com.meituan.epassport.core.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Phone input with its own "get code" button that counts down after a send.
 */
public class TickerInputText extends LinearLayout {
    private final EditText input;
    private final CountdownButton button;

    public TickerInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new CountdownButton(context);
        // Starts enabled with the get-code label; when a countdown ends the button resets itself.
        button.reset();
        button.setCompletionListener(button::reset);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return input.getText().toString();
    }

    public void startCountdown() {
        button.startCountdown();
    }

    public void setOnButtonClickListener(final ClickListener listener) {
        // Bound method reference: a null listener throws here at once.
        button.setOnClickListener(listener::onClick);
    }

    public interface ClickListener {
        void onClick(android.view.View view);
    }
}
