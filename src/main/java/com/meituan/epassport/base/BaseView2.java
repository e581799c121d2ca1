package com.meituan.epassport.base;

import android.support.annotation.StringRes;

/**
 * A screen that shows progress and short messages for a presenter.
 */
public interface BaseView2 {
    void showProgress(boolean show);

    void showToast(@StringRes int messageId);
}
