/*
 * Turns bytes into hex text, two digits per byte with the high nibble first.
 */
package com.dianping.util;

/**
 * Bytes as lower-case hex text.
 */
public class HexUtils {

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF removes sign extension, so the byte -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
