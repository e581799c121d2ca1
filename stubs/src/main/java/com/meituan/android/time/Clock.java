// Stand-in for the Meituan time library's clock.
package com.meituan.android.time;

public class Clock {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
