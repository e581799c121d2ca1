/*
 * Single-method callback through which a string result is handed back to the caller.
 */
package com.meituan.android.common.unionid.oneid.cache;

/**
 * 回调接口，用于将字符串返回给调用者
 */
public interface StringCallback {
   void onResult(String result);
}
