// Stand-in for the time library's server clock (com.meituan.android.time).
package com.meituan.android.time;

public class ServerClock {

    public static long currentTime() {
        return Clock.currentTimeMillis();
    }
}
