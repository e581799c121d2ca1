package com.meituan.android.mtnb.system;

import android.content.DialogInterface;

/**
 * 用户定制的对话框在这里处理
 */
public interface AlertListener {

    @Deprecated
    void onAlert(AlertData alertData);
    /**
     * @param alertData    original data passed in from js end
     * @param clickListener reports the button click back to js.
     */
    void onAlert(AlertData alertData, DialogInterface.OnClickListener clickListener);
}
