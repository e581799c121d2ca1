package com.meituan.android.common.locate.provider;

/**
 * The GPS status: how many satellites are used in the fix.
 */
public class GpsInfo {
    public final int available;

    public GpsInfo(int available) {
        this.available = available;
    }
}
