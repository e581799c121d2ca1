/*
 * Button for the Yoda pages that holds its own analytics fields: bid, confirm type, request code,
 * page duration and action. Each ViewAnalytics getter and setter passes straight to a
 * ViewEventRecorder owned by this button, so every button keeps separate values. The button stores
 * none of these fields itself.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import com.meituan.android.yoda.data.FocusManager.ViewAnalytics;
import com.meituan.android.yoda.data.FocusManager.ViewEventRecorder;

/**
 * Button that carries its own analytics fields. Every ViewAnalytics method forwards to this
 * instance's recorder.
 */
public class BaseButton extends AppCompatButton implements ViewAnalytics {
    /**
     * Made with the button and never replaced, so values set through any setter stay until the
     * button is gone.
     */
    private ViewEventRecorder delegate = new ViewEventRecorder();

    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ViewAnalytics setBid(String bid) {
        // The returned ViewAnalytics is whatever the recorder returns, so a chained call goes to
        // that object rather than to this button.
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
        // The duration is stored as given; the recorder decides its unit and range.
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
