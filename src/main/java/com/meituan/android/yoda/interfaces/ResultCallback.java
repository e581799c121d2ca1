package com.meituan.android.yoda.interfaces;

/**
 * 返回结果的抽象
 */
public interface ResultCallback<T> {

    // 第一种回调
    int TYPE_FIRST = 0;
    // 第二种回调
    int TYPE_SECOND = 1;

    /**
     * the result callback
     * 
     * @param result
     *            the result that you would handle
     */
    void onResult(T result);
}
