package com.meituan.android.common.dfingerprint;

public interface DfpCallback {
    /**
     * dfp获取成功会调用
     */
    void onSuccess(String dfp, long exp, String message);

    /**
     * dfp获取失败会调用
     */
    void onError(int errorCode, String message);
}
