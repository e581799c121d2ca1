/*
 * Adds success and failure results to ActionCallback. Each carries the request code, an int action
 * and a Bundle that may be null.
 */
package com.meituan.android.yoda.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.android.yoda.ActionCallback;

public interface VerifyCallback extends ActionCallback {

    /**
     * 验证结果成功的回调
     */
    void onSuccess(String requestCode, int action, @Nullable Bundle result);

    /**
     * 验证结果失败的回调
     */
    void onFailure(String requestCode, int action, @Nullable Bundle result);
}
