package com.meituan.android.yoda.interfaces;

import android.support.annotation.NonNull;

import com.meituan.android.yoda.retrofit.Error;

/**
 * 网络请求回调接口。
 */
public interface RequestCallback<T> {

    /**
     * 网络请求成功回调
     *
     * @param requestCode 验证码ID
     * @param result      验证结果
     */
    void onSuccess(String requestCode, @NonNull T result);

    /**
     * 网络请求失败回调。
     *
     * @param requestCode 验证码ID
     * @param error       错误信息
     */
    void onError(String requestCode, @NonNull Error error);

}
