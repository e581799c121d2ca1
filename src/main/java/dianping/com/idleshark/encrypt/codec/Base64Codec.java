/*
 * Thin wrappers over Android Base64 with DEFAULT flags, which add line breaks to the encoded
 * output.
 */
package dianping.com.idleshark.encrypt.codec;

import android.util.Base64;

public class Base64Codec {
    public static String encode(byte[] src) {
        return Base64.encodeToString(src, Base64.DEFAULT);
    }

    public static byte[] decode(String src) {
        return Base64.decode(src, Base64.DEFAULT);
    }
}
