/*
 * Reads the first byte of the buffer by absolute index, so its position stays unchanged.
 */
package com.dianping.video.videofilter.transcoder.utils;

import java.nio.ByteBuffer;

public class NalHeaders {

    public static byte peekNalHeader(ByteBuffer buffer) {
        return buffer.get(0);
    }
}
