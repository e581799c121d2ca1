/*
 * Stores and reads int values under a group name and a key. MODE_MEMORY uses an in-process map of
 * maps, and any other mode uses a private SharedPreferences file named after the group. Every
 * operation does nothing when the name, or the key where one is used, is empty. Reads return -1
 * for anything missing, so a stored -1 looks the same as an absent value. The preferences path
 * caches one SharedPreferences handle with its file name and reopens only when a different name
 * arrives, and exceptions there are printed and swallowed.
 */
package com.dianping.imagemanager.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.imagemanager.env.VideoCacheManager;

import java.util.HashMap;

public class PreferenceStore {
    public static final int MODE_MEMORY = 0;
    public static final int MODE_PREFERENCES = 1;

    /**
     * Maps group name to key to value; this data lives only in process memory and is lost when the
     * process ends.
     */
    private HashMap<String, HashMap<String, Integer>> memoryCache;
    /**
     * The last opened file and its name are shared by all four methods, so alternating names such
     * as "a", "b", "a" opens a file on each switch.
     */
    private SharedPreferences preferences;
    private String preferencesName;

    public static PreferenceStore getInstance() {
        return PreferenceStoreHolder.instance;
    }

    private PreferenceStore() {
        memoryCache = new HashMap<String, HashMap<String, Integer>>();
    }

    /**
     * -1 covers an empty name or key, a missing group or key, and a caught exception.
     */
    public int getInt(int mode, String name, String key) {
        int result = -1;
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(key)) {
            if (mode == MODE_MEMORY) {
                HashMap<String, Integer> map = memoryCache.get(name);
                if (map != null) {
                    Integer value = map.get(key);
                    result = (value == null) ? -1 : value.intValue();
                }
            } else {
                try {
                    if ((preferences == null) || !name.equals(preferencesName)) {
                        preferences = VideoCacheManager.getInstance().appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                        preferencesName = name;
                    }
                    // A key stored under another type throws ClassCastException here, which the
                    // catch turns into -1.
                    result = preferences.getInt(key, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void setInt(int mode, String name, String key, int value) {
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(key)) {
            if (mode == MODE_MEMORY) {
                HashMap<String, Integer> map = memoryCache.get(name);
                if (map == null) {
                    map = new HashMap<String, Integer>();
                    memoryCache.put(name, map);
                }
                map.put(key, value);

            } else {
                try {
                    if ((preferences == null) || !name.equals(preferencesName)) {
                        preferences = VideoCacheManager.getInstance().appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                        preferencesName = name;
                    }
                    // commit writes synchronously, blocking the caller until the write ends; its
                    // boolean result is ignored.
                    preferences.edit().putInt(key, value).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void removeValue(int mode, String name, String key) {
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(key)) {
            if (mode == MODE_MEMORY) {
                HashMap<String, Integer> map = memoryCache.get(name);
                if (map != null) {
                    // The group map stays in the cache even after its last key is removed; only
                    // clearAll drops it.
                    map.remove(key);
                }
            } else {
                try {
                    if ((preferences == null) || !name.equals(preferencesName)) {
                        preferences = VideoCacheManager.getInstance().appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                        preferencesName = name;
                    }
                    preferences.edit().remove(key).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void clearAll(int mode, String name) {
        if (!TextUtils.isEmpty(name)) {
            if (mode == MODE_MEMORY) {
                // Memory mode drops the whole group; preferences mode erases every key in the file
                // named by name.
                memoryCache.remove(name);
            } else {
                try {
                    if ((preferences == null) || !name.equals(preferencesName)) {
                        preferences = VideoCacheManager.getInstance().appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                        preferencesName = name;
                    }
                    preferences.edit().clear().commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class PreferenceStoreHolder {
        /**
         * Created during holder class initialization, which the JVM runs once, on the first
         * getInstance call.
         */
        final static PreferenceStore instance = new PreferenceStore();
    }
}
