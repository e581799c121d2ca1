/*
 * Interface through which the verify flow reports its end to the caller, keyed by request code.
 */
package com.meituan.android.yoda;

import com.meituan.android.yoda.retrofit.Error;

/**
 * 验证结果回调：成功时给出request code与response code，取消或出错时给出request code。
 */
public interface ActionCallback {
    void onSuccess(String requestCode, String responseCode);

    void onError(String requestCode, Error error);

    void onCancel(String requestCode);
}
