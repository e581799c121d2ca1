package com.meituan.android.common.locate;

/**
 * String settings of a location loader (timeouts, GPS intervals, flags).
 */
public interface LocationConfig {
    void put(String key, String value);

    String get(String key);
}
