/*
 * Stores a record as a class hash plus an insertion-ordered map from member hash to value, where
 * values are Boolean, numbers, String, DPObject, arrays or null. Unarchiver fills that map
 * directly when decoding, and writeTo walks it in order to produce archive bytes, which
 * toByteArray, the Parcel support and decodeToObject all build on. Typed getters never throw on a
 * missing or mismatched member; they fall back to 0, false or null and convert between numeric
 * types where they can. Editor copies the members, takes changes by name and hands out a further
 * copy from generate.
 */
package com.dianping.archive;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A typed record read from or written to the archive format. Members are keyed by the 16-bit hash
 * of their name (see hash16), so getters take the member name. Instances are not changed after
 * they are built: edit() gives an Editor whose generate() returns a new object.
 */
public class DPObject implements Parcelable {

    private final int classHash;
    /**
     * Package-visible so Unarchiver can read members straight into it; insertion order fixes the
     * order in which members are written back out.
     */
    final LinkedHashMap<Integer, Object> members = new LinkedHashMap<Integer, Object>();

    public DPObject() {
        this(0);
    }

    public DPObject(String className) {
        this(className == null ? 0 : hash16(className));
    }

    public DPObject(int classHash) {
        this.classHash = classHash;
    }

    /**
     * Decodes one archived object from the given range, such as the bytes of toByteArray().
     */
    public DPObject(byte[] data, int offset, int length) {
        Unarchiver reader = new Unarchiver(data, offset, length);
        try {
            // The range must start with a single object; null, a number or any other value is
            // rejected, bytes after the first value are not read, and archive errors are rethrown
            // as IllegalArgumentException.
            Object value = reader.readValue();
            if (!(value instanceof DPObject)) {
                throw new IllegalArgumentException("not an archived object");
            }
            DPObject decoded = (DPObject) value;
            this.classHash = decoded.classHash;
            this.members.putAll(decoded.members);
        } catch (ArchiveException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * The key of a member or class name: the name's hashCode folded to 16 bits.
     */
    public static int hash16(String name) {
        int h = name.hashCode();
        // Folds the high half onto the low half, so the result lies in 0..65535; for "a", hashCode
        // 97 gives 97 ^ 0 = 97. Any two names that fold to the same value address the same member.
        return (h & 0xFFFF) ^ (h >>> 16);
    }

    public int getClassHash() {
        return classHash;
    }

    public boolean isClass(String className) {
        return classHash == hash16(className);
    }

    public boolean contains(String name) {
        return members.containsKey(hash16(name));
    }

    private Object get(String name) {
        return members.get(hash16(name));
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // Numbers count as true when their int value is non-zero, so 2 is true while 0.5 truncates
        // to 0 and is false; anything else, absent included, is false.
        return v instanceof Number && ((Number) v).intValue() != 0;
    }

    public int getInt(String name) {
        Object v = get(name);
        // Doubles are truncated, so 2.7 gives 2; absent or non-numeric members give 0.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public long getLong(String name) {
        Object v = get(name);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public double getDouble(String name) {
        Object v = get(name);
        return v instanceof Number ? ((Number) v).doubleValue() : 0d;
    }

    /**
     * Null when the member is absent or holds no string.
     */
    public String getString(String name) {
        Object v = get(name);
        return v instanceof String ? (String) v : null;
    }

    public DPObject getObject(String name) {
        Object v = get(name);
        return v instanceof DPObject ? (DPObject) v : null;
    }

    public DPObject[] getArray(String name) {
        Object v = get(name);
        // A DPObject[] stored through Editor.putArray comes back as is; decoded arrays are
        // Object[] and are copied, with any non-object item turned to null.
        if (v instanceof DPObject[]) {
            return (DPObject[]) v;
        }
        if (!(v instanceof Object[])) {
            return null;
        }
        Object[] items = (Object[]) v;
        DPObject[] array = new DPObject[items.length];
        for (int i = 0; i < items.length; i++) {
            array[i] = items[i] instanceof DPObject ? (DPObject) items[i] : null;
        }
        return array;
    }

    public String[] getStringArray(String name) {
        Object v = get(name);
        if (!(v instanceof Object[])) {
            return null;
        }
        Object[] items = (Object[]) v;
        String[] array = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Items are turned into text rather than filtered, so Integer 5 becomes "5", while
            // null stays null.
            array[i] = items[i] == null ? null : String.valueOf(items[i]);
        }
        return array;
    }

    public int[] getIntArray(String name) {
        Object v = get(name);
        // An int[] from Editor.putIntArray is returned as is; a decoded Object[] is converted item
        // by item, with non-numbers giving 0.
        if (v instanceof int[]) {
            return (int[]) v;
        }
        if (!(v instanceof Object[])) {
            return null;
        }
        Object[] items = (Object[]) v;
        int[] array = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            array[i] = items[i] instanceof Number ? ((Number) items[i]).intValue() : 0;
        }
        return array;
    }

    /**
     * Reads this object into the model the provider builds for its class hash.
     */
    public <T> T decodeToObject(ElementProvider<T> provider) throws ArchiveException {
        // Re-encodes this object and reads the bytes back through the provider, so the model is
        // filled by the same path as data read from an archive.
        return new Unarchiver(toByteArray()).readObject(provider);
    }

    public byte[] toByteArray() {
        Archiver archiver = new Archiver();
        writeTo(archiver);
        return archiver.toByteArray();
    }

    void writeTo(Archiver archiver) {
        archiver.beginObject(classHash);
        for (Map.Entry<Integer, Object> e : members.entrySet()) {
            // Writes each member's hash and value in insertion order; a value of a type that
            // Archiver.writeValue does not handle makes it throw IllegalArgumentException.
            archiver.member(e.getKey()).writeValue(e.getValue());
        }
        archiver.endObject();
    }

    public Editor edit() {
        return new Editor(this);
    }

    @Override
    public String toString() {
        return "DPObject(" + classHash + ")" + members;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries the archive bytes, which CREATOR decodes with the byte-range
        // constructor.
        dest.writeByteArray(toByteArray());
    }

    public static final Parcelable.Creator<DPObject> CREATOR = new Parcelable.Creator<DPObject>() {
        @Override
        public DPObject createFromParcel(Parcel source) {
            byte[] bytes = source.createByteArray();
            return new DPObject(bytes, 0, bytes.length);
        }

        @Override
        public DPObject[] newArray(int size) {
            return new DPObject[size];
        }
    };

    /**
     * Collects member changes on a copy; generate() returns the new object.
     */
    public static class Editor {

        private final DPObject target;

        Editor(DPObject source) {
            // Copies the members so edits never reach the source object.
            target = new DPObject(source.classHash);
            target.members.putAll(source.members);
        }

        private Editor put(String name, Object value) {
            // A null value is kept as a member, so contains stays true and the member is written
            // as a null tag.
            target.members.put(hash16(name), value);
            return this;
        }

        public Editor putBoolean(String name, boolean value) {
            return put(name, value);
        }

        public Editor putInt(String name, int value) {
            return put(name, value);
        }

        public Editor putLong(String name, long value) {
            return put(name, value);
        }

        public Editor putDouble(String name, double value) {
            return put(name, value);
        }

        public Editor putString(String name, String value) {
            return put(name, value);
        }

        public Editor putObject(String name, DPObject value) {
            return put(name, value);
        }

        public Editor putArray(String name, DPObject[] value) {
            return put(name, value);
        }

        public Editor putStringArray(String name, String[] value) {
            return put(name, value);
        }

        public Editor putIntArray(String name, int[] value) {
            return put(name, value);
        }

        public Editor remove(String name) {
            target.members.remove(hash16(name));
            return this;
        }

        public DPObject generate() {
            // Copies again so later edits through this Editor do not change an object already
            // generated.
            DPObject result = new DPObject(target.classHash);
            result.members.putAll(target.members);
            return result;
        }
    }
}
