/*
 * Supplies the device description map sent when fetching a union id.
 */
package com.meituan.android.common.unionid;

import java.util.Map;

public interface EnvironmentInfo {
     Map<String, String> getDeviceInfo();
}
