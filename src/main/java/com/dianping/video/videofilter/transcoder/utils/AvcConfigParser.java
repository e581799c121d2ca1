/*
 * Pulls the SPS NAL unit out of an H.264 format's csd-0 data: it copies the buffer, skips the
 * start code, checks the NAL header byte against three accepted values, and returns the rest.
 */
package com.dianping.video.videofilter.transcoder.utils;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AvcConfigParser {
    private AvcConfigParser() {
        throw new RuntimeException();
    }

    private static final byte SPS_HEADER_71 = 0x47;
    private static final byte SPS_HEADER_67 = 0x67;
    private static final byte SPS_HEADER_39 = 0x27;

    private static final byte[] START_CODE_3 = new byte[]{0x0, 0x0, 0x1};
    private static final byte[] START_CODE_4 = new byte[]{0x0, 0x0, 0x0, 0x1};

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static ByteBuffer extractSps(MediaFormat format) {
        ByteBuffer csd0 = format.getByteBuffer("csd-0").asReadOnlyBuffer();

        // Copying keeps the format's own csd-0 position untouched and lets the result be sliced
        // freely.
        ByteBuffer ret = ByteBuffer.allocate(csd0.limit()).order(csd0.order());
        ret.put(csd0);
        ((Buffer) ret).flip();

        skipStartCode(ret);
        byte nalHeader = ret.get();
        if (nalHeader != SPS_HEADER_67
                && nalHeader != SPS_HEADER_39
                && nalHeader != SPS_HEADER_71) {
            throw new IllegalStateException("Got non SPS NAL data.");
        }

        // The slice begins after the header byte, so it holds neither start code nor header and
        // starts at position 0.
        return ret.slice();
    }

    /**
     * Reads three bytes; if they are not 00 00 01 it reads a fourth and requires 00 00 00 01,
     * leaving the position just past the start code or throwing.
     */
    private static void skipStartCode(ByteBuffer buffer) {
        byte[] startCode = new byte[3];
        buffer.get(startCode);

        if (!Arrays.equals(startCode, START_CODE_3)) {
            startCode = Arrays.copyOf(startCode, 4);
            startCode[3] = buffer.get();
            if (!Arrays.equals(startCode, START_CODE_4)) {
                throw new IllegalStateException("AVC NAL start code does not found in csd.");
            }
        }
    }
}
