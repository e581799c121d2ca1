// Stand-in for NVNetwork's tunnel helpers: request ids and the code a server address is reported under.
package com.dianping.nvnetwork.tunnel;

import java.util.concurrent.atomic.AtomicInteger;

public class TunnelUtils {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * Unique within the process: start time and a sequence number.
     */
    public static String generateRequestId() {
        return Long.toHexString(System.currentTimeMillis()) + "-" + SEQUENCE.incrementAndGet();
    }

    /**
     * An IPv4 address as its 32-bit number, 0 for anything else.
     */
    public static int getIpCode(String ip) {
        String[] parts = ip == null ? new String[0] : ip.split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int code = 0;
        try {
            for (String part : parts) {
                code = (code << 8) | (Integer.parseInt(part) & 0xff);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return code;
    }
}
