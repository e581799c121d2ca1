/*
 * Encodes a JSON-style Java value into a tagged binary form and wraps the bytes in a Value. Each
 * value is a one-byte tag followed by its payload: 'D' an 8-byte double, 'S' a length-prefixed
 * UTF-8 string, 'B' one byte, 'O' key-hash and value pairs ending in a zero int, 'A' a count then
 * elements, and 'N' nothing. Objects and arrays recurse through writeValue, and multi-byte numbers
 * are big-endian.
 */
package com.dianping.picassocontroller.tools;

import com.dianping.jscore.Value;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tool, Convert to {@link Value}
 */
public class ValueSerializer {

    private final Object value;

    private void writeBool(ByteArrayOutputStream stream, boolean value) {
        stream.write((byte) (value ? 1 : 0));
    }

    /**
     * Big-endian, so 258 is written as 00 00 01 02.
     */
    private void writeInt(ByteArrayOutputStream stream, int value) {
        stream.write((byte) (value >>> 24));
        stream.write((byte) (value >>> 16));
        stream.write((byte) (value >>> 8));
        stream.write((byte) value);
    }

    private void writeDouble(ByteArrayOutputStream stream, double value) {
        // Raw bits keep the exact IEEE pattern, so 1.0 becomes 3F F0 00 00 00 00 00 00.
        long lvalue = Double.doubleToRawLongBits(value);
        stream.write((byte) (lvalue >>> 56));
        stream.write((byte) (lvalue >>> 48));
        stream.write((byte) (lvalue >>> 40));
        stream.write((byte) (lvalue >>> 32));
        stream.write((byte) (lvalue >>> 24));
        stream.write((byte) (lvalue >>> 16));
        stream.write((byte) (lvalue >>> 8));
        stream.write((byte) lvalue);
    }

    private void writeString(ByteArrayOutputStream stream, String value) {
        byte[] bb;
        try {
            bb = value.getBytes("UTF-8");
        } catch (Exception e) {
            bb = new byte[0];
        }
        final int len = bb.length;
        // The prefix counts UTF-8 bytes rather than characters, so "é" is written with length 2.
        writeInt(stream, len);
        stream.write(bb, 0, bb.length);
    }

    private void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value instanceof Number) {
            stream.write('D');
            // Every Number passes through its decimal string, so the integer 3 is sent as the
            // double 3.0 and longs above 2^53 lose precision.
            writeDouble(stream, Double.valueOf(String.valueOf(value)));
        } else if (value instanceof String) {
            stream.write('S');
            writeString(stream, (String) value);
        } else if (value instanceof Boolean) {
            stream.write('B');
            writeBool(stream, (Boolean) value);
        } else if (value instanceof JSONObject) {
            stream.write('O');
            Iterator<String> keys = ((JSONObject) value).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only the key's hash is written, not its text, so a reader must map hashes back
                // to names itself.
                writeInt(stream, key.hashCode());
                writeValue(stream, ((JSONObject) value).opt(key));
            }
            // A zero int written where the next key hash would go marks the end of the object's
            // entries.
            writeInt(stream, 0);
        } else if (value instanceof JSONArray) {
            stream.write('A');
            int length = ((JSONArray) value).length();
            // Arrays carry their element count up front and need no terminator.
            writeInt(stream, length);
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                writeValue(stream, ((JSONArray) value).opt(i));
            }
        } else {
            // Null, JSONObject.NULL and any unlisted type all become a bare 'N' with no payload.
            stream.write('N');
        }
    }

    public ValueSerializer(Object value) {
        this.value = value;
    }

    public Value serialize() {
        // Each call starts a new stream, so serialize can be called repeatedly and yields fresh
        // bytes.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, value);
        return new Value(stream.toByteArray());
    }

}
