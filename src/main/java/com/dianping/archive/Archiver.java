package com.dianping.archive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the archive format that Unarchiver reads. Every value starts with a one-byte tag:
 * N null, T true, F false, I int (4 bytes), L long (8), D double (8), S string (4-byte length and
 * UTF-8 bytes), A array (4-byte count, then the items), O object (2-byte class hash, then members,
 * each M with a 2-byte member hash and a value, and Z at the end). Numbers are big-endian.
 */
public class Archiver {

    public static final int NULL = 'N';
    public static final int TRUE = 'T';
    public static final int FALSE = 'F';
    public static final int INT = 'I';
    public static final int LONG = 'L';
    public static final int DOUBLE = 'D';
    public static final int STRING = 'S';
    public static final int ARRAY = 'A';
    public static final int OBJECT = 'O';
    public static final int MEMBER = 'M';
    public static final int END = 'Z';

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Archiver beginObject(int classHash) {
        out.write(OBJECT);
        writeShort(classHash);
        return this;
    }

    public Archiver beginObject(String className) {
        return beginObject(DPObject.hash16(className));
    }

    public Archiver member(int memberHash) {
        out.write(MEMBER);
        writeShort(memberHash);
        return this;
    }

    public Archiver member(String name) {
        return member(DPObject.hash16(name));
    }

    public Archiver endObject() {
        out.write(END);
        return this;
    }

    public Archiver beginArray(int count) {
        out.write(ARRAY);
        writeInt32(count);
        return this;
    }

    public Archiver writeNull() {
        out.write(NULL);
        return this;
    }

    public Archiver writeBoolean(boolean b) {
        out.write(b ? TRUE : FALSE);
        return this;
    }

    public Archiver writeInt(int i) {
        out.write(INT);
        writeInt32(i);
        return this;
    }

    public Archiver writeLong(long l) {
        out.write(LONG);
        writeInt64(l);
        return this;
    }

    public Archiver writeDouble(double d) {
        out.write(DOUBLE);
        writeInt64(Double.doubleToLongBits(d));
        return this;
    }

    public Archiver writeString(String s) {
        if (s == null) {
            return writeNull();
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.write(STRING);
        writeInt32(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    /**
     * Writes any value a DPObject holds: null, Boolean, Integer, Long, Double (or another Number),
     * String, DPObject, int[] or an Object[] of these.
     */
    public Archiver writeValue(Object value) {
        if (value == null) {
            writeNull();
        } else if (value instanceof Boolean) {
            writeBoolean((Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            writeLong((Long) value);
        } else if (value instanceof Number) {
            writeDouble(((Number) value).doubleValue());
        } else if (value instanceof String) {
            writeString((String) value);
        } else if (value instanceof DPObject) {
            ((DPObject) value).writeTo(this);
        } else if (value instanceof int[]) {
            int[] ints = (int[]) value;
            beginArray(ints.length);
            for (int i : ints) {
                writeInt(i);
            }
        } else if (value instanceof Object[]) {
            Object[] items = (Object[]) value;
            beginArray(items.length);
            for (Object item : items) {
                writeValue(item);
            }
        } else {
            throw new IllegalArgumentException("cannot archive " + value.getClass().getName());
        }
        return this;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeShort(int v) {
        out.write((v >>> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    private void writeInt32(int v) {
        writeShort(v >>> 16);
        writeShort(v);
    }

    private void writeInt64(long v) {
        writeInt32((int) (v >>> 32));
        writeInt32((int) v);
    }
}
