/*
 * Holds keyed values for agents in a BundleStore, lets callers watch single keys as RxJava
 * streams, and passes message subscriptions and sends through to a MessageBus. Each typed put
 * writes through to the store and then calls notifyChanged. notifyChanged pushes the key's current
 * stored value into that key's Subject, but only if observe has already made one for it. Reads go
 * straight to the store with a fixed fallback. save and restore move the store through an Android
 * Bundle, while reset and clearValues drop all key subjects, so later observe calls start new
 * streams.
 */
package com.dianping.agentsdk.framework;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class AgentDataHub {
    /**
     * Receives every subscribe, request, register, unsubscribe and sendMessage call unchanged;
     * restore recreates it if it is null.
     */
    protected MessageBus messageBus;
    /**
     * Maps a key to the Subject behind observe. Entries appear only when observe is called for
     * that key, so a key nobody has observed emits nothing when it changes. reset and clearValues
     * empty the whole map.
     */
    protected HashMap<String, Subject> subjects;
    /**
     * Backing storage for every put and get. notifyChanged reads from it after each write, so
     * emissions carry what the store holds, not the argument as the caller passed it.
     */
    protected BundleStore store;

    /**
     * Starts empty with deep copying on, through the two-argument constructor with a null saved
     * state.
     */
    public AgentDataHub() {
        this(null);
    }

    public AgentDataHub(Bundle savedInstanceState) {
        this(savedInstanceState, true);
    }

    /**
     * deepCopy here goes only to the BundleStore constructor; each put overload below passes its
     * own flag to the store on every call.
     */
    public AgentDataHub(Bundle savedInstanceState, boolean deepCopy) {
        store = new BundleStore(savedInstanceState, deepCopy);
        subjects = new HashMap<>();
        messageBus = new MessageBus();
    }

    /**
     * Builds a new store or bus only when the field is null. An existing store is restored in
     * place, so a reference taken earlier from getStore stays valid. messageBus.prepare runs on
     * every restore, whether the bus is new or reused. The subject map is left untouched, so
     * existing streams survive a restore but get no emission for the restored values.
     */
    public void restore(Bundle savedInstanceState) {
        if (store == null) {
            store = new BundleStore();
        }
        store.restore(savedInstanceState);
        if (messageBus == null) {
            messageBus = new MessageBus();
        }
        messageBus.prepare();
    }

    /**
     * A null target is ignored rather than passed to the store.
     */
    public void save(Bundle savedState) {
        if (savedState != null) {
            store.save(savedState);
        }
    }

    /**
     * Unlike clearValues, this also clears the message bus, and it calls store.reset instead of
     * store.clear. Emptying the subject map cuts off every stream returned earlier by observe:
     * later writes reach only new Subjects, so callers must call observe again to get a live
     * stream.
     */
    public void reset() {
        subjects.clear();
        store.reset();
        messageBus.clear();
    }

    /**
     * Message subscriptions stay in place; only stored values and key streams are dropped. Streams
     * handed out before this call stop receiving values, as with reset.
     */
    public void clearValues() {
        subjects.clear();
        store.clear();
    }

    /**
     * Writes made directly on the returned store skip notifyChanged, so observers of those keys
     * hear nothing.
     */
    public BundleStore getStore() {
        return store;
    }

    MessageBus getMessageBus() {
        return messageBus;
    }

    /**
     * Returns whatever list the bus produces for the message; this class does not look at it.
     */
    public ArrayList<Object> sendMessage(@NonNull String message, Object data) {
        return messageBus.sendMessage(message, data);
    }

    public void subscribe(@NonNull String message, @NonNull MessageHandler messageHandler) {
        messageBus.subscribe(message, messageHandler);
    }

    /**
     * Registers exactly as subscribe does, but returns the String from the bus, which subscribe
     * throws away.
     */
    public String request(@NonNull String message, @NonNull MessageHandler messageHandler) {
        return messageBus.subscribe(message, messageHandler);
    }

    public void subscribe(@NonNull String message, @NonNull ValueTransformer valueTransformer) {
        messageBus.subscribe(message, valueTransformer);
    }

    /**
     * ValueTransformer counterpart of the request above; the String comes straight from the bus.
     */
    public String request(@NonNull String message, @NonNull ValueTransformer valueTransformer) {
        return messageBus.subscribe(message, valueTransformer);
    }

    public void unsubscribeAll(@NonNull String message) {
        messageBus.unsubscribeAll(message);
    }

    public void unsubscribe(@NonNull String message, @NonNull MessageHandler messageHandler) {
        messageBus.unsubscribe(message, messageHandler);
    }

    public void register(@NonNull MessageHandler messageHandler) {
        messageBus.register(messageHandler);
    }

    public void unsubscribe(@NonNull String message, @NonNull ValueTransformer valueTransformer) {
        messageBus.unsubscribe(message, valueTransformer);
    }

    public void register(@NonNull ValueTransformer valueTransformer) {
        messageBus.register(valueTransformer);
    }

    // Emits the current value first when one is stored for the key.
    public Observable observe(String key) {
        // Reusing the stored Subject means all observers of one key share one stream, so a single
        // notifyChanged reaches all of them.
        Subject subject;
        if (subjects.containsKey(key)) {
            subject = subjects.get(key);
        } else {
            // A PublishSubject replays nothing. A subscriber sees only changes made after it
            // subscribes, apart from the start value added below.
            subject = PublishSubject.create();
            subjects.put(key, subject);
        }
        // The value is read when observe is called, not when the result is subscribed to. Example:
        // putInt("n", 1), then observe("n"), then putInt("n", 2), then subscribe: the subscriber
        // gets 1 but not 2. An absent key or a stored null adds no start value.
        if (getValue(key) != null) {
            return subject.startWith(getValue(key));
        }
        return subject;
    }

    /**
     * Emits store.get(key) instead of a value passed in, so the emission matches the store after
     * the write, whatever the store did with the deepCopy flag. Keys without a Subject are skipped
     * silently.
     */
    protected void notifyChanged(String key) {
        if (subjects.containsKey(key)) {
            subjects.get(key).onNext(store.get(key));
        }
    }

    /**
     * Observers of the key are told of the removal through notifyChanged, which emits whatever
     * store.get returns once the key is gone.
     */
    public void remove(String key) {
        store.remove(key);
        notifyChanged(key);
    }

    /**
     * Untyped read shared by observe and toMap.
     */
    public Object getValue(String key) {
        return store.get(key);
    }

    public boolean containsKey(String key) {
        return store.containsKey(key);
    }

    public Set<String> keys() {
        return store.keySet();
    }

    /**
     * Deep copy is on by default, as with every single-value put below.
     */
    public void putAll(Bundle bundle) {
        putAll(bundle, true);
    }

    /**
     * Every entry is stored before any notification is sent. An observer of one key that reads
     * another key from this hub therefore already sees the whole bundle applied. Notifications
     * follow the incoming bundle's key set, one emission per key it holds.
     */
    public void putAll(Bundle bundle, boolean deepCopy) {
        this.store.putAll(bundle, deepCopy);
        for (String key : bundle.keySet()) {
            notifyChanged(key);
        }
    }

    /**
     * Every typed put below follows this shape: the short overload passes deepCopy as true, and
     * the long one writes through the store and then notifies observers of that key. A null key is
     * allowed by the annotation and reaches both the store and the subject map.
     */
    public void putBundle(@Nullable String key, @Nullable Bundle value) {
        putBundle(key, value, true);
    }

    public void putBundle(@Nullable String key, @Nullable Bundle value, boolean deepCopy) {
        this.store.putBundle(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putByte(@Nullable String key, byte value) {
        putByte(key, value, true);
    }

    /**
     * Primitive puts take the deepCopy flag too and pass it to the store unchanged; notification
     * happens whatever its value.
     */
    public void putByte(@Nullable String key, byte value, boolean deepCopy) {
        this.store.putByte(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putByteArray(@Nullable String key, @Nullable byte[] value) {
        putByteArray(key, value, true);
    }

    /**
     * Arrays are handed to the store with the caller's flag; observers then receive the store's
     * stored array through notifyChanged, not necessarily the one passed in.
     */
    public void putByteArray(@Nullable String key, @Nullable byte[] value, boolean deepCopy) {
        this.store.putByteArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putBoolean(@Nullable String key, boolean value) {
        putBoolean(key, value, true);
    }

    public void putBoolean(@Nullable String key, boolean value, boolean deepCopy) {
        this.store.putBoolean(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putBooleanArray(@Nullable String key, @Nullable boolean[] value) {
        putBooleanArray(key, value, true);
    }

    public void putBooleanArray(@Nullable String key, @Nullable boolean[] value, boolean deepCopy) {
        this.store.putBooleanArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putInt(@Nullable String key, int value) {
        putInt(key, value, true);
    }

    public void putInt(@Nullable String key, int value, boolean deepCopy) {
        this.store.putInt(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putIntArray(@Nullable String key, @Nullable int[] value) {
        putIntArray(key, value, true);
    }

    public void putIntArray(@Nullable String key, @Nullable int[] value, boolean deepCopy) {
        this.store.putIntArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        putIntegerArrayList(key, value, true);
    }

    /**
     * List puts behave like the array puts: store first, then one emission for the key.
     */
    public void putIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value, boolean deepCopy) {
        this.store.putIntegerArrayList(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putLong(@Nullable String key, long value) {
        putLong(key, value, true);
    }

    public void putLong(@Nullable String key, long value, boolean deepCopy) {
        this.store.putLong(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putLongArray(@Nullable String key, @Nullable long[] value) {
        putLongArray(key, value, true);
    }

    public void putLongArray(@Nullable String key, @Nullable long[] value, boolean deepCopy) {
        this.store.putLongArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putShort(@Nullable String key, short value) {
        putShort(key, value, true);
    }

    public void putShort(@Nullable String key, short value, boolean deepCopy) {
        this.store.putShort(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putShortArray(@Nullable String key, @Nullable short[] value) {
        putShortArray(key, value, true);
    }

    public void putShortArray(@Nullable String key, @Nullable short[] value, boolean deepCopy) {
        this.store.putShortArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putFloat(@Nullable String key, float value) {
        putFloat(key, value, true);
    }

    public void putFloat(@Nullable String key, float value, boolean deepCopy) {
        this.store.putFloat(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putFloatArray(@Nullable String key, @Nullable float[] value) {
        putFloatArray(key, value, true);
    }

    public void putFloatArray(@Nullable String key, @Nullable float[] value, boolean deepCopy) {
        this.store.putFloatArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putDouble(@Nullable String key, double value) {
        putDouble(key, value, true);
    }

    public void putDouble(@Nullable String key, double value, boolean deepCopy) {
        this.store.putDouble(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putDoubleArray(@Nullable String key, @Nullable double[] value) {
        putDoubleArray(key, value, true);
    }

    public void putDoubleArray(@Nullable String key, @Nullable double[] value, boolean deepCopy) {
        this.store.putDoubleArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putChar(@Nullable String key, char value) {
        putChar(key, value, true);
    }

    public void putChar(@Nullable String key, char value, boolean deepCopy) {
        this.store.putChar(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putCharArray(@Nullable String key, @Nullable char[] value) {
        putCharArray(key, value, true);
    }

    public void putCharArray(@Nullable String key, @Nullable char[] value, boolean deepCopy) {
        this.store.putCharArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putString(@Nullable String key, @Nullable String value) {
        putString(key, value, true);
    }

    /**
     * A null value is passed on to the store, and observers receive whatever the store then
     * returns for the key.
     */
    public void putString(@Nullable String key, @Nullable String value, boolean deepCopy) {
        this.store.putString(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putStringArray(@Nullable String key, @Nullable String[] value) {
        putStringArray(key, value, true);
    }

    public void putStringArray(@Nullable String key, @Nullable String[] value, boolean deepCopy) {
        this.store.putStringArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        putStringArrayList(key, value, true);
    }

    public void putStringArrayList(@Nullable String key, @Nullable ArrayList<String> value, boolean deepCopy) {
        this.store.putStringArrayList(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putCharSequence(@Nullable String key, @Nullable CharSequence value) {
        putCharSequence(key, value, true);
    }

    public void putCharSequence(@Nullable String key, @Nullable CharSequence value, boolean deepCopy) {
        this.store.putCharSequence(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        putCharSequenceArray(key, value, true);
    }

    public void putCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value, boolean deepCopy) {
        this.store.putCharSequenceArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        putCharSequenceArrayList(key, value, true);
    }

    public void putCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value, boolean deepCopy) {
        this.store.putCharSequenceArrayList(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putParcelable(@Nullable String key, @Nullable Parcelable value) {
        putParcelable(key, value, true);
    }

    /**
     * The Parcelable goes to the store with the flag; notifyChanged then emits the object the
     * store gives back for the key.
     */
    public void putParcelable(@Nullable String key, @Nullable Parcelable value, boolean deepCopy) {
        this.store.putParcelable(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        putParcelableArray(key, value, true);
    }

    public void putParcelableArray(@Nullable String key, @Nullable Parcelable[] value, boolean deepCopy) {
        this.store.putParcelableArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        putParcelableArrayList(key, value, true);
    }

    public void putParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value, boolean deepCopy) {
        this.store.putParcelableArrayList(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        putSparseParcelableArray(key, value, true);
    }

    /**
     * Wildcard element types are accepted here. Reading the value back with
     * getSparseParcelableArray lets the caller pick any element type without a check.
     */
    public void putSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value, boolean deepCopy) {
        this.store.putSparseParcelableArray(key, value, deepCopy);
        notifyChanged(key);
    }

    public void putSerializable(@Nullable String key, @Nullable Serializable value) {
        putSerializable(key, value, true);
    }

    /**
     * Same write-then-notify order as the other puts; the Serializable is held by the store under
     * the flag the caller chose.
     */
    public void putSerializable(@Nullable String key, @Nullable Serializable value, boolean deepCopy) {
        this.store.putSerializable(key, value, deepCopy);
        notifyChanged(key);
    }

    /**
     * Getters without a default fall back to null for object and array types, and to zero or false
     * for primitives. Through them, an absent key and a stored zero look the same; containsKey or
     * an overload taking a default can tell the two apart.
     */
    public Bundle getBundle(String key) {
        return this.store.getBundle(key, (Bundle) null);
    }

    public byte getByte(String key) {
        // The cast gives the literal zero the byte type the store method expects.
        return store.getByte(key, (byte) 0);
    }

    /**
     * defaultValue is handed to the store as its fallback for this key.
     */
    public byte getByte(String key, byte defaultValue) {
        return store.getByte(key, defaultValue);
    }

    public byte[] getByteArray(String key) {
        return store.getByteArray(key, (byte[]) null);
    }

    /**
     * Falls back to false when the store has nothing for the key.
     */
    public boolean getBoolean(String key) {
        return store.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public boolean[] getBooleanArray(String key) {
        return store.getBooleanArray(key, (boolean[]) null);
    }

    public int getInt(String key) {
        return store.getInt(key, 0);
    }

    /**
     * The caller's fallback goes to the store unchanged, so a value such as -1 can mark an absent
     * key where 0 is a real value.
     */
    public int getInt(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    public int[] getIntArray(String key) {
        return store.getIntArray(key, (int[]) null);
    }

    public ArrayList<Integer> getIntegerArrayList(String key) {
        return store.getIntegerArrayList(key, (ArrayList<Integer>) null);
    }

    public long getLong(String key) {
        return store.getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    public long[] getLongArray(String key) {
        return store.getLongArray(key, (long[]) null);
    }

    public short getShort(String key) {
        return store.getShort(key, (short) 0);
    }

    public short getShort(String key, short defaultValue) {
        return store.getShort(key, defaultValue);
    }

    public short[] getShortArray(String key) {
        return store.getShortArray(key, (short[]) null);
    }

    public float getFloat(String key) {
        return store.getFloat(key, 0.0f);
    }

    public float getFloat(String key, float defaultValue) {
        return store.getFloat(key, defaultValue);
    }

    public float[] getFloatArray(String key) {
        return store.getFloatArray(key, (float[]) null);
    }

    public double getDouble(String key) {
        return store.getDouble(key, 0.0d);
    }

    public double getDouble(String key, double defaultValue) {
        return store.getDouble(key, defaultValue);
    }

    public double[] getDoubleArray(String key) {
        return store.getDoubleArray(key, (double[]) null);
    }

    public char getChar(String key) {
        // The fallback is the char with code zero, not a space or digit.
        return store.getChar(key, (char) 0);
    }

    public char getChar(String key, char defaultValue) {
        return store.getChar(key, defaultValue);
    }

    public char[] getCharArray(String key) {
        return store.getCharArray(key, (char[]) null);
    }

    public String getString(String key) {
        return store.getString(key, (String) null);
    }

    /**
     * The fallback may itself be null, which makes this the same as the one-argument form.
     */
    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public String[] getStringArray(String key) {
        return store.getStringArray(key, (String[]) null);
    }

    public ArrayList<String> getStringArrayList(String key) {
        // The bare null needs no cast here because only one store overload fits this call.
        return store.getStringArrayList(key, null);
    }

    public CharSequence getCharSequence(String key) {
        return store.getCharSequence(key, (CharSequence) null);
    }

    public CharSequence getCharSequence(String key, CharSequence defaultValue) {
        return store.getCharSequence(key, defaultValue);
    }

    public CharSequence[] getCharSequenceArray(String key) {
        return store.getCharSequenceArray(key, (CharSequence[]) null);
    }

    public ArrayList<CharSequence> getCharSequenceArrayList(String key) {
        return store.getCharSequenceArrayList(key, null);
    }

    /**
     * The cast to T is unchecked and erased at runtime, so a stored Parcelable of another type is
     * not caught here. A ClassCastException shows up at the caller, where the result is assigned
     * to a concrete type.
     */
    public <T extends Parcelable> T getParcelable(String key) {
        return (T) store.getParcelable(key, (Parcelable) null);
    }

    public Parcelable[] getParcelableArray(String key) {
        return store.getParcelableArray(key, (Parcelable[]) null);
    }

    /**
     * T is only inferred at the call site; no element of the list is checked against it.
     */
    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key) {
        return store.getParcelableArrayList(key, null);
    }

    public <T extends Parcelable> SparseArray<T> getSparseParcelableArray(String key) {
        // The raw SparseArray cast selects the store overload; the result's element type is
        // unchecked, as in getParcelable.
        return store.getSparseParcelableArray(key, (SparseArray) null);
    }

    public Serializable getSerializable(String key) {
        // Returns the stored object typed only as Serializable; callers cast it to the type they
        // expect.
        return store.getSerializable(key, (Serializable) null);
    }

    /**
     * Builds a new map from the keys present at call time. Later puts and removals do not change
     * it, and each key maps to what getValue returned while the map was filled.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : keys()) {
            map.put(key, getValue(key));
        }
        return map;
    }

    /**
     * Handed to the bus through subscribe, request or register. This class never calls transform
     * itself, so the meaning of both arguments comes from MessageBus.
     */
    public interface ValueTransformer {
        Object transform(String str, Object obj);
    }

    /**
     * Single-argument counterpart of ValueTransformer. It is only passed on to the bus here, and
     * handleMessage is never called by this class.
     */
    public interface MessageHandler {
        Object handleMessage(Object obj);
    }
}
