package com.dianping.dataservice.mapi.impl;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.Unarchiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * The mapi payload: a request body goes out as it is; a response body is an archived value,
 * gzipped when the server chose to.
 */
public class MapiPayloadUtils {

    public static InputStream wrapRequest(InputStream body) {
        return body;
    }

    public static byte[] unwrapResponse(byte[] raw) throws IOException {
        if (!isGzip(raw)) {
            return raw;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length * 4);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The archived value: a DPObject, a DPObject[] for an array of objects, a String...
     */
    public static Object parseResult(byte[] body) throws ArchiveException {
        if (body == null || body.length == 0) {
            throw new ArchiveException("empty body");
        }
        Unarchiver reader = new Unarchiver(body);
        Object value = reader.readValue();
        if (reader.hasMore()) {
            throw new ArchiveException("trailing bytes after the result");
        }
        if (value instanceof Object[]) {
            Object[] items = (Object[]) value;
            boolean objects = true;
            for (Object item : items) {
                objects &= item == null || item instanceof DPObject;
            }
            if (objects) {
                DPObject[] array = new DPObject[items.length];
                System.arraycopy(items, 0, array, 0, items.length);
                return array;
            }
        }
        return value;
    }

    /**
     * The result of a raw response body, or null when it can't be read.
     */
    public static Object decode(byte[] raw) {
        try {
            return parseResult(unwrapResponse(raw));
        } catch (IOException | ArchiveException e) {
            return null;
        }
    }

    static boolean isGzip(byte[] raw) {
        return raw != null && raw.length > 2 && (raw[0] & 0xFF) == 0x1F && (raw[1] & 0xFF) == 0x8B;
    }
}
