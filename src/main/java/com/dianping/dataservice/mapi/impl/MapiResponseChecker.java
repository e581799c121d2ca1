package com.dianping.dataservice.mapi.impl;

import com.dianping.archive.Archiver;

/**
 * Tells whether raw bytes look like a mapi payload (an archived value, maybe gzipped).
 */
public class MapiResponseChecker {

    public static boolean isRecognized(byte[] raw) {
        if (raw == null || raw.length == 0) {
            return false;
        }
        int first = raw[0] & 0xFF;
        return first == Archiver.OBJECT || first == Archiver.ARRAY || first == Archiver.STRING
                || MapiPayloadUtils.isGzip(raw);
    }
}
