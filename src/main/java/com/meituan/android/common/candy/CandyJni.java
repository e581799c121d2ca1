/*
 * Bridges to native functions provided through NativeLibrary, with Java wrappers that call them
 * only once the library reports it is loaded. ClientKey caches its result in the static Client_KEY
 * field and computes it again only while that field is still null.
 */
package com.meituan.android.common.candy;

import android.content.Context;

import com.meituan.android.common.nativelib.NativeLibrary;

class CandyJni {
    /**
     * Candy ClientKey
     */
    static String Client_KEY = null;

    public static native String getCandyData(Object object, byte[] data);

    public static native String getCandyDataWithKey(Object object, byte[] clientkey, String detailversion);

    public static native String CandyClientKey(Object object, byte[] clientkey, String detailversion);

    /**
     * Returns null without calling native code when the library is not loaded or clientkey is null
     * or empty.
     */
    static String getCandyDataWithKeyForJava(Context context, byte[] clientkey, String detailversion) {
        String result = null;
        if (NativeLibrary.isLoaded() && (clientkey != null && clientkey.length != 0)) {
            result = getCandyDataWithKey(context, clientkey, detailversion);
        }
        return result;
    }

    /**
     * Any Throwable, including a native link error, is caught and leaves the key null, so a later
     * call tries again.
     */
    static void ClientKey(Context context) {
        if (NativeLibrary.isLoaded() && CandyJni.Client_KEY == null) {
            try {
                Client_KEY = CandyJni.CandyClientKey(context, "MTDP".getBytes(), "MTDP");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
