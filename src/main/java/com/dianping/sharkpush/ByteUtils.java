/*
 * Hands out ids from a counter seeded randomly when the class loads, and reads big-endian long and
 * char values from the first eight or two bytes of an array.
 */
package com.dianping.sharkpush;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

class ByteUtils {

    private static final AtomicInteger counter = new AtomicInteger(new Random(System.nanoTime()).nextInt());

    public static int nextId() {
        return counter.getAndIncrement();
    }

    public static long toLong(byte[] bytes) {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result <<= 8;
            result |= (bytes[i] & 0xFF);
        }
        return result;
    }

    public static char toChar(byte[] bytes) {
        return (char) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public static int hash(String cmd) {
        int h = cmd.hashCode();
        // XORs the high and low 16 bits, so the result always lies in 0..65535.
        return (h >>> 16) ^ (0xFFFF & h);
    }
}
