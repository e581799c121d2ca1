package com.dianping.video.util;

/**
 * 16-bit PCM sample helpers that write into the caller's buffers.
 */
public class AudioUtils {

    public static short getShort(byte b0, byte b1, boolean bigEndian) {
        return bigEndian ? (short) (((b0 & 0xff) << 8) | (b1 & 0xff)) : (short) (((b1 & 0xff) << 8) | (b0 & 0xff));
    }

    public static void getBytes(short value, boolean bigEndian, byte[] out) {
        byte high = (byte) (value >> 8);
        byte low = (byte) value;
        out[0] = bigEndian ? high : low;
        out[1] = bigEndian ? low : high;
    }

    /**
     * Writes the first count samples into out, two bytes each.
     */
    public static void shorts2bytes(short[] samples, int count, byte[] out, boolean bigEndian) {
        byte[] pair = new byte[2];
        for (int i = 0; i < count; i++) {
            getBytes(samples[i], bigEndian, pair);
            out[2 * i] = pair[0];
            out[2 * i + 1] = pair[1];
        }
    }

    /**
     * The mean of two samples (given as bytes), as bytes in out: a stereo frame down to mono.
     */
    public static void averageShortByteArray(byte a0, byte a1, byte b0, byte b1, boolean bigEndian, byte[] out) {
        getBytes((short) ((getShort(a0, a1, bigEndian) + getShort(b0, b1, bigEndian)) / 2), bigEndian, out);
    }

    /**
     * Two samples mixed with their gains, clipped to the 16-bit range.
     */
    public static short weightShort(byte a0, byte a1, byte b0, byte b1, float gainA, float gainB, boolean bigEndian) {
        float mixed = getShort(a0, a1, bigEndian) * gainA + getShort(b0, b1, bigEndian) * gainB;
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed));
    }
}
