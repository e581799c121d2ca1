package com.meituan.android.common.statistics.utils;

/**
 * Time and page keys for statistics.
 */
public class Clock {

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * The key of the page an object (an activity, a fragment, a context) stands for: its class
     * and identity, so two instances of one screen are two pages. A key passed in is returned as
     * it is; null gives "".
     */
    public static String getPageKey(Object page) {
        if (page == null) {
            return "";
        }
        if (page instanceof String) {
            return (String) page;
        }
        return page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }
}
