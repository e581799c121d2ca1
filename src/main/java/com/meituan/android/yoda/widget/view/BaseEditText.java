/*
 * An EditText that tags itself with analytics fields and reports when it gains focus. Each field
 * it exposes is stored in and read from its own ViewEventRecorder, one per view, so values set on
 * one instance never show on another. Once attached to a window, it applies the theme's cursor
 * colour and installs a focus listener that tells the FocusManager bound to this view when focus
 * arrives.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;
import com.meituan.android.yoda.data.FocusManager;
import com.meituan.android.yoda.data.FocusManager.ViewAnalytics;
import com.meituan.android.yoda.data.FocusManager.ViewEventRecorder;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.util2.YodaUtils;

public class BaseEditText extends AppCompatEditText implements ViewAnalytics {
    /**
     * Holds every analytics value; the getters and setters below only forward to it, and the
     * setters return whatever the recorder returns rather than this view.
     */
    private ViewEventRecorder delegate = new ViewEventRecorder();

    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, not once at construction, and takes the cursor colour from
        // whatever theme config is current at that moment.
        YodaUtils.setCursorColor(this, UiThemeManager.getConfig().getCursorColor());
        // A View holds only one focus listener, so installing this one here replaces any listener
        // set on this view before it was attached.
        setOnFocusChangeListener((v, hasFocus) -> handleFocusChange(v, hasFocus));
    }

    final void handleFocusChange(View v, boolean hasFocus) {
        // Losing focus is ignored; only a gain reaches the FocusManager.
        if (hasFocus) {
            FocusManager.from(this).onFocusGained();
        }
    }

    @Override
    public ViewAnalytics setBid(String bid) {
        return delegate.setBid(bid);
    }

    @Override
    public String getBid() {
        return delegate.getBid();
    }

    @Override
    public ViewAnalytics setConfirmType(int type) {
        return delegate.setConfirmType(type);
    }

    @Override
    public int getConfirmType() {
        return delegate.getConfirmType();
    }

    @Override
    public ViewAnalytics setRequestCode(String code) {
        return delegate.setRequestCode(code);
    }

    @Override
    public String getRequestCode() {
        return delegate.getRequestCode();
    }

    @Override
    public ViewAnalytics setPageDuration(long duration) {
        return delegate.setPageDuration(duration);
    }

    @Override
    public long getPageDuration() {
        return delegate.getPageDuration();
    }

    @Override
    public ViewAnalytics setAction(String action) {
        return delegate.setAction(action);
    }

    @Override
    public String getAction() {
        return delegate.getAction();
    }
}
