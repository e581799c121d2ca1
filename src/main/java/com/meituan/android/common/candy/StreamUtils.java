/*
 * Helper that drains an InputStream into a byte array.
 */
package com.meituan.android.common.candy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class StreamUtils {

    /**
     * Reads the stream to its end and closes it.
     */
    static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 4096 bytes at a time until read returns -1; the finally closes the stream even
            // when a read throws.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
