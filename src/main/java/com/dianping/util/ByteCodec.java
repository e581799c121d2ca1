package com.dianping.util;

import android.util.Base64;

/**
 * Bytes to and from the Base64 text kept in preferences.
 */
public class ByteCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
