// Stand-in for Dianping's object cache: values by key and group with a time to live, kept in memory and, unless memory-only, in files under the app's cache folder.
package com.dianping.cache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class DPObjectCache {
    private static final DPObjectCache INSTANCE = new DPObjectCache();

    private final HashMap<String, Object[]> memory = new HashMap<>();
    private File folder;

    public static void init(Context context) {
        INSTANCE.folder = new File(context.getCacheDir(), "dpobjectcache");
    }

    public static DPObjectCache getInstance() {
        return INSTANCE;
    }

    private static String key(String key, String group) {
        return (group == null ? "" : group) + "/" + key;
    }

    private File file(String key, String group) {
        return folder == null ? null : new File(new File(folder, group == null ? "_" : group), Integer.toHexString(String.valueOf(key).hashCode()));
    }

    public synchronized boolean put(String key, String group, Object value, long ttl, boolean memoryOnly) {
        long now = System.currentTimeMillis();
        memory.put(key(key, group), new Object[]{value, now, ttl});
        File file = file(key, group);
        if (memoryOnly || file == null || !(value instanceof Parcelable || value instanceof Serializable)) {
            return true;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            ObjectOutputStream objects = new ObjectOutputStream(out);
            objects.writeLong(now);
            objects.writeLong(ttl);
            if (value instanceof Parcelable) {
                Parcel parcel = Parcel.obtain();
                ((Parcelable) value).writeToParcel(parcel, 0);
                objects.writeBoolean(true);
                objects.writeObject(parcel.marshall());
                parcel.recycle();
            } else {
                objects.writeBoolean(false);
                objects.writeObject(value);
            }
            objects.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean put(String key, String group, Parcelable value, long ttl) {
        return put(key, group, value, ttl, false);
    }

    /**
     * A value stored longer ago than ttl (ms) is gone.
     */
    public synchronized Object getObject(String key, String group, long ttl) {
        Object[] entry = memory.get(key(key, group));
        if (entry != null) {
            if (System.currentTimeMillis() - (Long) entry[1] <= ttl) {
                return entry[0];
            }
            remove(key, group);
            return null;
        }
        return read(key, group, ttl, null);
    }

    public <T> T get(String key, String group, long ttl, Parcelable.Creator<T> creator) {
        return getParcelable(key, group, ttl, false, creator);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getParcelable(String key, String group, long ttl, boolean memoryOnly, Parcelable.Creator<T> creator) {
        Object[] entry = memory.get(key(key, group));
        if (entry != null && System.currentTimeMillis() - (Long) entry[1] <= ttl) {
            return (T) entry[0];
        }
        return memoryOnly ? null : (T) read(key, group, ttl, creator);
    }

    private Object read(String key, String group, long ttl, Parcelable.Creator<?> creator) {
        File file = file(key, group);
        if (file == null || !file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ObjectInputStream objects = new ObjectInputStream(in);
            long time = objects.readLong();
            objects.readLong();
            if (System.currentTimeMillis() - time > ttl) {
                file.delete();
                return null;
            }
            Object value;
            if (objects.readBoolean()) {
                if (creator == null) {
                    return null;
                }
                byte[] bytes = (byte[]) objects.readObject();
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                value = creator.createFromParcel(parcel);
                parcel.recycle();
            } else {
                value = objects.readObject();
            }
            memory.put(key(key, group), new Object[]{value, time, ttl});
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(String key, String group) {
        memory.remove(key(key, group));
        File file = file(key, group);
        if (file != null) {
            file.delete();
        }
    }

    public synchronized void clearGroup(String group) {
        String prefix = (group == null ? "" : group) + "/";
        for (Iterator<String> it = memory.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
        File dir = folder == null ? null : new File(folder, group == null ? "_" : group);
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }
}
