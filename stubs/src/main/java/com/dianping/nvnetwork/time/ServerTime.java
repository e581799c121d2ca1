// Stand-in for NVNetwork's server clock: the offset between the device clock and the server's Date header.
package com.dianping.nvnetwork.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ServerTime {

    private static volatile long offset;

    /**
     * Reads an RFC 1123 date (the HTTP Date header); a value that does not parse is ignored.
     */
    public static void syncFromDateHeader(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date server = format.parse(date);
            offset = server.getTime() - System.currentTimeMillis();
        } catch (Exception ignored) {
        }
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
