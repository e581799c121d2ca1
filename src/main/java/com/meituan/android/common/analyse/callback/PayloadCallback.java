/*
 * Declares one callback that receives a payload as a string-keyed map.
 */
package com.meituan.android.common.analyse.callback;

import java.util.Map;

public interface PayloadCallback {
    void onPayload(Map<String, Object> payload);
}
