/*
 * Every value lives under its key in a single Bundle; save writes it out under a fixed key and
 * restore merges it back in. Each put takes its own deepCopy flag, and a copy is made only when
 * both that flag and the store's flag are set. Primitives, strings, char sequences and
 * serializables are stored as given whatever the flags. Getters for bundles, parcelables, arrays
 * and lists return defaultValue only when the key is absent, so a key stored with null yields
 * null.
 */
package com.dianping.agentsdk.framework;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

/**
 * The whiteboard's values, kept in one Bundle. With deepCopy a put stores a copy of an array, list,
 * bundle or parcelable, so later changes to the caller's object do not reach the store.
 */
public class BundleStore {
    /**
     * The key in the outer state bundle under which save and restore keep the store's contents.
     */
    private static final String SAVED_KEY = "AgentDataHub.BundleStore";

    /**
     * Not final: reset swaps in a new Bundle while clear empties the same one.
     */
    private Bundle bundle;
    /**
     * The store-wide switch; when false, no put copies, whatever its own flag says.
     */
    private boolean deepCopy;

    public BundleStore() {
        // Nothing is restored and copying is allowed.
        this(null, true);
    }

    public BundleStore(Bundle savedInstanceState, boolean deepCopy) {
        this.deepCopy = deepCopy;
        // Created before restore, which merges into it.
        this.bundle = new Bundle();
        restore(savedInstanceState);
    }

    public void restore(Bundle savedInstanceState) {
        // A null state, or one without SAVED_KEY, leaves the store empty.
        Bundle saved = savedInstanceState == null ? null : savedInstanceState.getBundle(SAVED_KEY);
        if (saved != null) {
            // Merges, so restoring into a store that already holds keys overwrites only the keys
            // that were saved.
            bundle.putAll(saved);
        }
    }

    public void save(Bundle outState) {
        // Saves a new Bundle with the same mappings, so later puts and removes do not change the
        // saved state, though the value objects are shared.
        outState.putBundle(SAVED_KEY, new Bundle(bundle));
    }

    public void reset() {
        bundle = new Bundle();
    }

    public void clear() {
        bundle.clear();
    }

    public Object get(String key) {
        return bundle.get(key);
    }

    public void remove(String key) {
        bundle.remove(key);
    }

    public boolean containsKey(String key) {
        return bundle.containsKey(key);
    }

    public Set<String> keySet() {
        return bundle.keySet();
    }

    public void putAll(Bundle values, boolean deepCopy) {
        // The incoming map is copied one level deep, so its values are merged in as the same
        // objects.
        bundle.putAll(deepCopy && this.deepCopy ? copy(values) : values);
    }

    public void putBundle(String key, Bundle value, boolean deepCopy) {
        bundle.putBundle(key, deepCopy && this.deepCopy ? copy(value) : value);
    }

    public Bundle getBundle(String key, Bundle defaultValue) {
        // A key mapped to null gives null here, not defaultValue.
        return bundle.containsKey(key) ? bundle.getBundle(key) : defaultValue;
    }

    public void putParcelable(String key, Parcelable value, boolean deepCopy) {
        // A parcelable is copied by writing it to a Parcel and reading it back, giving a new
        // object.
        bundle.putParcelable(key, deepCopy && this.deepCopy ? copy(value) : value);
    }

    public Parcelable getParcelable(String key, Parcelable defaultValue) {
        return bundle.containsKey(key) ? bundle.getParcelable(key) : defaultValue;
    }

    public void putParcelableArray(String key, Parcelable[] value, boolean deepCopy) {
        // Clone copies the array only; the same Parcelable objects are stored.
        bundle.putParcelableArray(key, deepCopy && this.deepCopy && value != null ? value.clone() : value);
    }

    public Parcelable[] getParcelableArray(String key, Parcelable[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getParcelableArray(key) : defaultValue;
    }

    public void putParcelableArrayList(String key, ArrayList<? extends Parcelable> value, boolean deepCopy) {
        // The new ArrayList holds the same elements.
        bundle.putParcelableArrayList(key, deepCopy && this.deepCopy && value != null ? new ArrayList<>(value) : value);
    }

    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key, ArrayList<T> defaultValue) {
        return bundle.containsKey(key) ? bundle.<T>getParcelableArrayList(key) : defaultValue;
    }

    public void putSparseParcelableArray(String key, SparseArray<? extends Parcelable> value, boolean deepCopy) {
        // The cloned SparseArray has its own key mapping but shares the values.
        bundle.putSparseParcelableArray(key, deepCopy && this.deepCopy && value != null ? value.clone() : value);
    }

    public <T extends Parcelable> SparseArray<T> getSparseParcelableArray(String key, SparseArray<T> defaultValue) {
        return bundle.containsKey(key) ? bundle.<T>getSparseParcelableArray(key) : defaultValue;
    }

    public void putSerializable(String key, Serializable value, boolean deepCopy) {
        // Stored as given whatever deepCopy says, so later changes to the object show through.
        bundle.putSerializable(key, value);
    }

    public Serializable getSerializable(String key, Serializable defaultValue) {
        return bundle.containsKey(key) ? bundle.getSerializable(key) : defaultValue;
    }

    public void putBoolean(String key, boolean value, boolean deepCopy) {
        // Primitive values are stored by value, so the flags have no effect for them.
        bundle.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Bundle returns defaultValue when the key is missing or holds another type.
        return bundle.getBoolean(key, defaultValue);
    }

    public void putBooleanArray(String key, boolean[] value, boolean deepCopy) {
        // With both flags set, a null array stays null and any other array is cloned; with either
        // flag off, the caller's array itself is stored. The same pattern recurs for the arrays
        // and lists below.
        bundle.putBooleanArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public boolean[] getBooleanArray(String key, boolean[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getBooleanArray(key) : defaultValue;
    }

    public void putByte(String key, byte value, boolean deepCopy) {
        bundle.putByte(key, value);
    }

    public byte getByte(String key, byte defaultValue) {
        return bundle.getByte(key, defaultValue);
    }

    public void putByteArray(String key, byte[] value, boolean deepCopy) {
        bundle.putByteArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public byte[] getByteArray(String key, byte[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getByteArray(key) : defaultValue;
    }

    public void putChar(String key, char value, boolean deepCopy) {
        bundle.putChar(key, value);
    }

    public char getChar(String key, char defaultValue) {
        return bundle.getChar(key, defaultValue);
    }

    public void putCharArray(String key, char[] value, boolean deepCopy) {
        bundle.putCharArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public char[] getCharArray(String key, char[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getCharArray(key) : defaultValue;
    }

    public void putShort(String key, short value, boolean deepCopy) {
        bundle.putShort(key, value);
    }

    public short getShort(String key, short defaultValue) {
        return bundle.getShort(key, defaultValue);
    }

    public void putShortArray(String key, short[] value, boolean deepCopy) {
        bundle.putShortArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public short[] getShortArray(String key, short[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getShortArray(key) : defaultValue;
    }

    public void putInt(String key, int value, boolean deepCopy) {
        bundle.putInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public void putIntArray(String key, int[] value, boolean deepCopy) {
        bundle.putIntArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public int[] getIntArray(String key, int[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getIntArray(key) : defaultValue;
    }

    public void putLong(String key, long value, boolean deepCopy) {
        bundle.putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    public void putLongArray(String key, long[] value, boolean deepCopy) {
        bundle.putLongArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public long[] getLongArray(String key, long[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getLongArray(key) : defaultValue;
    }

    public void putFloat(String key, float value, boolean deepCopy) {
        bundle.putFloat(key, value);
    }

    public float getFloat(String key, float defaultValue) {
        return bundle.getFloat(key, defaultValue);
    }

    public void putFloatArray(String key, float[] value, boolean deepCopy) {
        bundle.putFloatArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public float[] getFloatArray(String key, float[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getFloatArray(key) : defaultValue;
    }

    public void putDouble(String key, double value, boolean deepCopy) {
        bundle.putDouble(key, value);
    }

    public double getDouble(String key, double defaultValue) {
        return bundle.getDouble(key, defaultValue);
    }

    public void putDoubleArray(String key, double[] value, boolean deepCopy) {
        bundle.putDoubleArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public double[] getDoubleArray(String key, double[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getDoubleArray(key) : defaultValue;
    }

    public void putString(String key, String value, boolean deepCopy) {
        // A String cannot change, so storing the same object needs no copy.
        bundle.putString(key, value);
    }

    public String getString(String key, String defaultValue) {
        // Unlike the containsKey checks, Bundle.getString also returns defaultValue for a key
        // mapped to null.
        return bundle.getString(key, defaultValue);
    }

    public void putStringArray(String key, String[] value, boolean deepCopy) {
        bundle.putStringArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public String[] getStringArray(String key, String[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getStringArray(key) : defaultValue;
    }

    public void putCharSequence(String key, CharSequence value, boolean deepCopy) {
        bundle.putCharSequence(key, value);
    }

    public CharSequence getCharSequence(String key, CharSequence defaultValue) {
        // As with getString, a null mapping also yields defaultValue.
        return bundle.getCharSequence(key, defaultValue);
    }

    public void putCharSequenceArray(String key, CharSequence[] value, boolean deepCopy) {
        bundle.putCharSequenceArray(key, deepCopy && this.deepCopy ? value == null ? null : value.clone() : value);
    }

    public CharSequence[] getCharSequenceArray(String key, CharSequence[] defaultValue) {
        return bundle.containsKey(key) ? bundle.getCharSequenceArray(key) : defaultValue;
    }

    public void putIntegerArrayList(String key, ArrayList<Integer> value, boolean deepCopy) {
        // The copy shares the Integer objects, which cannot change.
        bundle.putIntegerArrayList(key, deepCopy && this.deepCopy ? value == null ? null : new ArrayList<>(value) : value);
    }

    public ArrayList<Integer> getIntegerArrayList(String key, ArrayList<Integer> defaultValue) {
        return bundle.containsKey(key) ? bundle.getIntegerArrayList(key) : defaultValue;
    }

    public void putStringArrayList(String key, ArrayList<String> value, boolean deepCopy) {
        bundle.putStringArrayList(key, deepCopy && this.deepCopy ? value == null ? null : new ArrayList<>(value) : value);
    }

    public ArrayList<String> getStringArrayList(String key, ArrayList<String> defaultValue) {
        return bundle.containsKey(key) ? bundle.getStringArrayList(key) : defaultValue;
    }

    public void putCharSequenceArrayList(String key, ArrayList<CharSequence> value, boolean deepCopy) {
        bundle.putCharSequenceArrayList(key, deepCopy && this.deepCopy ? value == null ? null : new ArrayList<>(value) : value);
    }

    public ArrayList<CharSequence> getCharSequenceArrayList(String key, ArrayList<CharSequence> defaultValue) {
        return bundle.containsKey(key) ? bundle.getCharSequenceArrayList(key) : defaultValue;
    }

    private static Bundle copy(Bundle value) {
        // The copy constructor copies the map, not the values in it.
        return value == null ? null : new Bundle(value);
    }

    private static Parcelable copy(Parcelable value) {
        if (value == null) {
            return null;
        }
        // Obtains a parcel from the pool; finally hands it back with recycle even if writing or
        // reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            // Writes the object's class name and contents with no flags.
            parcel.writeParcelable(value, 0);
            // Rewinds to the start so the read sees what was just written.
            parcel.setDataPosition(0);
            // Reads with the value's own class loader so its class can be found again.
            return parcel.readParcelable(value.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
