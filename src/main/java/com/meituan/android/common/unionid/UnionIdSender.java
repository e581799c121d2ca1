/*
 * Abstract transport for the union-id request: send posts bodyMap to url and reports the received
 * id through UnionIdCallback.
 */
package com.meituan.android.common.unionid;

import java.util.Map;

public abstract class UnionIdSender {
    public abstract void send(String url, Map<String, ? extends Object> bodyMap, UnionIdCallback callback);

    public interface UnionIdCallback {
        void onUnionIdReceived(String unionId);
    }
}
