package com.dianping.video.util;

/**
 * 16-bit PCM sample helpers that return new values (see AudioUtils for the same in-place).
 */
public class ByteUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static short bytesToShort(byte b0, byte b1, boolean bigEndian) {
        return AudioUtils.getShort(b0, b1, bigEndian);
    }

    public static byte[] shortToBytes(short value, boolean bigEndian) {
        byte[] bytes = new byte[2];
        AudioUtils.getBytes(value, bigEndian, bytes);
        return bytes;
    }

    public static void shortsToBytes(short[] samples, int count, byte[] out, boolean bigEndian) {
        AudioUtils.shorts2bytes(samples, count, out, bigEndian);
    }

    public static byte[] mixToBytes(byte a0, byte a1, byte b0, byte b1, boolean bigEndian) {
        byte[] bytes = new byte[2];
        AudioUtils.averageShortByteArray(a0, a1, b0, b1, bigEndian, bytes);
        return bytes;
    }

    public static short mixWithGain(byte a0, byte a1, byte b0, byte b1, float gainA, float gainB, boolean bigEndian) {
        return AudioUtils.weightShort(a0, a1, b0, b1, gainA, gainB, bigEndian);
    }

    /**
     * Scales every sample by the gain (a fade when the gain runs from 0 to 1 or back).
     */
    public static void applyGain(short[] samples, float gain) {
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, samples[i] * gain));
        }
    }
}
