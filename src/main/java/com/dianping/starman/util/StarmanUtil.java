package com.dianping.starman.util;

import java.io.File;
import java.util.List;
import java.util.Map;

public class StarmanUtil {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The first value of the header, whatever the case of its name, or null.
     */
    public static String getHeader(Map<String, List<String>> headers, String name) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
        }
        return null;
    }

    /**
     * The header as a number, 0 when it is missing or not a number.
     */
    public static long getLongHeader(Map<String, List<String>> headers, String name) {
        String value = getHeader(headers, name);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void ensureDir(String directory) {
        File dir = new File(directory);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
