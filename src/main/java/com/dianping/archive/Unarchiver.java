/*
 * Decodes the tagged big-endian format that Archiver writes by moving a single cursor forward
 * through a byte range, and throws ArchiveException whenever a read would pass the range's end or
 * meets a tag it cannot use. readValue turns any value into the generic types DPObject holds,
 * while readObject and readArray pass each object's class hash to an ElementProvider and let the
 * built item read its own members through the ArchiveReader methods. Typed reads accept related
 * tags: numbers convert between int, long and double, booleans count as 0 or 1, and null reads as
 * 0, false or null.
 */
package com.dianping.archive;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/**
 * Reads the archive format written by Archiver from a byte array.
 */
public class Unarchiver implements ArchiveReader {

    private final byte[] data;
    /**
     * The cursor into data; every read advances it, so calls must follow the order in which values
     * were written. end is exclusive, and need checks each read against it.
     */
    private int pos;
    private final int end;

    public Unarchiver(byte[] data) {
        this(data, 0, data.length);
    }

    public Unarchiver(byte[] data, int offset, int length) {
        this.data = data;
        this.pos = offset;
        this.end = offset + length;
    }

    public boolean hasMore() {
        return pos < end;
    }

    @Override
    public int nextMemberHash() throws ArchiveException {
        // Between members a tag must be M, followed by the member hash, or Z, which ends the
        // object and gives 0; the reported position points at the bad tag byte.
        int tag = readTag();
        if (tag == Archiver.MEMBER) {
            return readShort();
        }
        if (tag == Archiver.END) {
            return 0;
        }
        throw new ArchiveException("member expected, found tag " + tag + " at " + (pos - 1));
    }

    @Override
    public void skipAny() throws ArchiveException {
        int tag = readTag();
        switch (tag) {
            case Archiver.NULL:
            case Archiver.TRUE:
            case Archiver.FALSE:
                break;
            // Payload sizes mirror Archiver: 4 bytes for an int, 8 for a long or double, and for a
            // string a 4-byte length followed by that many bytes.
            case Archiver.INT:
                skip(4);
                break;
            case Archiver.LONG:
            case Archiver.DOUBLE:
                skip(8);
                break;
            case Archiver.STRING:
                skip(readInt32());
                break;
            case Archiver.ARRAY:
                // Arrays and objects are skipped recursively, each nested value through skipAny.
                for (int n = readInt32(); n > 0; n--) {
                    skipAny();
                }
                break;
            case Archiver.OBJECT:
                readShort();
                skipMembers();
                break;
            default:
                throw new ArchiveException("unknown tag " + tag + " at " + (pos - 1));
        }
    }

    @Override
    public boolean readBoolean() throws ArchiveException {
        int tag = readTag();
        if (tag == Archiver.TRUE) {
            return true;
        }
        if (tag == Archiver.FALSE || tag == Archiver.NULL) {
            return false;
        }
        // Other tags go through readNumber: an int 2 is true, a double 0.5 truncates to 0 and is
        // false, and a string tag throws.
        return readNumber(tag).intValue() != 0;
    }

    @Override
    public int readInt() throws ArchiveException {
        // Longs and doubles are narrowed by Number.intValue, and null reads as 0.
        return readNumber(readTag()).intValue();
    }

    @Override
    public long readLong() throws ArchiveException {
        return readNumber(readTag()).longValue();
    }

    @Override
    public double readDouble() throws ArchiveException {
        return readNumber(readTag()).doubleValue();
    }

    @Override
    public String readString() throws ArchiveException {
        int tag = readTag();
        if (tag == Archiver.NULL) {
            return null;
        }
        if (tag != Archiver.STRING) {
            throw new ArchiveException("string expected, found tag " + tag + " at " + (pos - 1));
        }
        return readUtf8();
    }

    @Override
    public String[] readStringArray() throws ArchiveException {
        int n = readArrayCount();
        // A null tag where an array should be gives a null array rather than an empty one.
        if (n < 0) {
            return null;
        }
        String[] array = new String[n];
        for (int i = 0; i < n; i++) {
            array[i] = readString();
        }
        return array;
    }

    @Override
    public int[] readIntArray() throws ArchiveException {
        int n = readArrayCount();
        if (n < 0) {
            return null;
        }
        int[] array = new int[n];
        for (int i = 0; i < n; i++) {
            array[i] = readInt();
        }
        return array;
    }

    @Override
    public <T> T readObject(ElementProvider<T> provider) throws ArchiveException {
        int tag = readTag();
        if (tag == Archiver.NULL) {
            return null;
        }
        if (tag != Archiver.OBJECT) {
            throw new ArchiveException("object expected, found tag " + tag + " at " + (pos - 1));
        }
        return readObjectBody(provider);
    }

    @Override
    public <T> T[] readArray(ElementProvider<T> provider) throws ArchiveException {
        int n = readArrayCount();
        if (n < 0) {
            return null;
        }
        // The provider makes the typed array; each item must be an object or null.
        T[] array = provider.createArray(n);
        for (int i = 0; i < n; i++) {
            array[i] = readObject(provider);
        }
        return array;
    }

    /**
     * Reads any value as the type DPObject holds it: null, Boolean, Integer, Long, Double, String,
     * DPObject or Object[].
     */
    public Object readValue() throws ArchiveException {
        int tag = readTag();
        switch (tag) {
            case Archiver.NULL:
                return null;
            case Archiver.TRUE:
                return Boolean.TRUE;
            case Archiver.FALSE:
                return Boolean.FALSE;
            case Archiver.STRING:
                return readUtf8();
            case Archiver.ARRAY:
                // Items keep their own types, so a decoded int array becomes an Object[] of
                // Integer, not an int[].
                Object[] items = new Object[readInt32()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = readValue();
                }
                return items;
            case Archiver.OBJECT:
                DPObject obj = new DPObject(readShort());
                readMembers(obj.members);
                return obj;
            default:
                // Any other tag is read as an Integer, Long or Double, or rejected by readNumber.
                return readNumber(tag);
        }
    }

    private <T> T readObjectBody(ElementProvider<T> provider) throws ArchiveException {
        // The provider picks the instance from the class hash; if it is neither an ArchiveCallback
        // nor a DPObject, its members are skipped so the cursor still ends past the Z tag.
        T item = provider.getItem(readShort());
        if (item instanceof ArchiveCallback) {
            ((ArchiveCallback) item).process(this);
        } else if (item instanceof DPObject) {
            readMembers(((DPObject) item).members);
        } else {
            skipMembers();
        }
        return item;
    }

    void readMembers(LinkedHashMap<Integer, Object> members) throws ArchiveException {
        // Reads member hash and value pairs until nextMemberHash gives 0 at the Z tag; a repeated
        // hash overwrites the earlier value.
        for (int hash = nextMemberHash(); hash > 0; hash = nextMemberHash()) {
            members.put(hash, readValue());
        }
    }

    private void skipMembers() throws ArchiveException {
        while (nextMemberHash() > 0) {
            skipAny();
        }
    }

    private int readArrayCount() throws ArchiveException {
        int tag = readTag();
        if (tag == Archiver.NULL) {
            // -1 marks a null array, and the callers turn it into a null return.
            return -1;
        }
        if (tag != Archiver.ARRAY) {
            throw new ArchiveException("array expected, found tag " + tag + " at " + (pos - 1));
        }
        return readInt32();
    }

    private Number readNumber(int tag) throws ArchiveException {
        switch (tag) {
            case Archiver.NULL:
            case Archiver.FALSE:
                return 0;
            case Archiver.TRUE:
                return 1;
            case Archiver.INT:
                return readInt32();
            case Archiver.LONG:
                return readInt64();
            case Archiver.DOUBLE:
                return Double.longBitsToDouble(readInt64());
            default:
                throw new ArchiveException("number expected, found tag " + tag + " at " + (pos - 1));
        }
    }

    private String readUtf8() throws ArchiveException {
        int len = readInt32();
        need(len);
        // The length is checked first, so a string cannot read past end.
        String s = new String(data, pos, len, StandardCharsets.UTF_8);
        pos += len;
        return s;
    }

    private int readTag() throws ArchiveException {
        need(1);
        return data[pos++] & 0xFF;
    }

    private int readShort() throws ArchiveException {
        need(2);
        int v = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
        pos += 2;
        return v;
    }

    private int readInt32() throws ArchiveException {
        // The left operand is evaluated first, so the first two bytes are the high half: 00 00 01
        // 02 gives 258.
        return (readShort() << 16) | readShort();
    }

    private long readInt64() throws ArchiveException {
        // The low half is masked so its sign bit does not spread into the high half: halves 0 and
        // -1 give 4294967295.
        return ((long) readInt32() << 32) | (readInt32() & 0xFFFFFFFFL);
    }

    private void skip(int n) throws ArchiveException {
        need(n);
        pos += n;
    }

    private void need(int n) throws ArchiveException {
        // A negative length from corrupt data fails here, as does a read past end.
        if (n < 0 || pos + n > end) {
            throw new ArchiveException("unexpected end of archive at " + pos);
        }
    }
}
