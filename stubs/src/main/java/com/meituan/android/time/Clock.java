// Stand-in for the time SDK's clock: the device time.
package com.meituan.android.time;

public final class Clock {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private Clock() {
    }
}
