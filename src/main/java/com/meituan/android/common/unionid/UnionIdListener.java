package com.meituan.android.common.unionid;

/**
 * unionid 接收接口
 */
public interface UnionIdListener {
    /**
     * 接收到unionId后回调
     * @param unionId
     */
    void onUnionIdReceived(String unionId);
}
