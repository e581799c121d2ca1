// Stand-in for the loader of MTGuard's native library libmtguard.so.
package com.meituan.android.common.nativelib;

public class NativeLibrary {
    private static Boolean loaded;

    /**
     * Loads libmtguard once; false where the library cannot be linked (as on the JVM host).
     */
    public static synchronized boolean isLoaded() {
        if (loaded == null) {
            try {
                System.loadLibrary("mtguard");
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }
}
