package com.meituan.android.common.fingerprint.info;

/**
 * A value the app adds to its fingerprint under its own key.
 */
public class InternalInfo {
    private final String key;
    private final Object value;

    public InternalInfo(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
