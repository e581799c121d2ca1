// Stand-in for the Titans SDK's title bar button: a text button that also tells a listener of clicks.
package com.dianping.titans.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ComplexButton extends TextView {

    public interface ComplexButtonListener {
        void onClick(View v);
    }

    private ComplexButtonListener performClickListener;

    public ComplexButton(Context context) {
        super(context);
        setPadding(16, 0, 16, 0);
        setGravity(android.view.Gravity.CENTER);
    }

    public void setPerformClickListener(ComplexButtonListener listener) {
        performClickListener = listener;
    }

    @Override
    public boolean performClick() {
        if (performClickListener != null) {
            performClickListener.onClick(this);
        }
        return super.performClick();
    }
}
