/*
 * Holds a process-wide flag that records whether the platform's native byte order is big-endian,
 * set once at class load.
 */
package com.dianping.video.audio;

import java.nio.ByteOrder;

public class EndianConfig {
    public static boolean bigEndian = false;

    public static String textB = null;
    public static String textC = null;
    static {
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN){
            bigEndian = true;
        } else {
            bigEndian = false;
        }
    }


}
