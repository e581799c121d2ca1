/*
 * Gzips a byte array in memory; null tells the caller that compression failed.
 */
package com.meituan.android.common.locate.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * The request body encoding: gzip (the request then says "gzipped: 1").
 */
public class Codec {

    public static byte[] encode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            LogUtils.log(Codec.class, e);
            return null;
        }
        // Read only after the try block has closed the stream, which writes the gzip trailer;
        // reading earlier would give a truncated stream.
        return out.toByteArray();
    }
}
