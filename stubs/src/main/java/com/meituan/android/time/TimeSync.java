// Stand-in for the time SDK's server time sync: no time server is reached, so the device time is used.
package com.meituan.android.time;

import android.content.Context;

public final class TimeSync {
    public static void init(Context context) {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private TimeSync() {
    }
}
