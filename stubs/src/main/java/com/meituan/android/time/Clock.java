// Stand-in for the time library's clock (com.meituan.android.time).
package com.meituan.android.time;

public class Clock {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
