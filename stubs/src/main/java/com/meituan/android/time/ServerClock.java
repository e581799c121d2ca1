// Stand-in for the Meituan time library's server clock.
package com.meituan.android.time;

public class ServerClock {

    public static long currentTime() {
        return Clock.currentTimeMillis();
    }
}
