/*
 * Stores download tasks on disk as JSON text in a DiskCache under the app's cache directory, one
 * entry per task id. A single instance is created lazily and opens the cache once. If opening
 * fails, initialized stays false: putCell and removeCell do nothing, and getCell returns null.
 * Tasks are written through CacheJson.taskToJson and read back through CacheJson.jsonToTask, so an
 * entry that fails to parse reads as absent.
 */
package com.dianping.starman.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.starman.diskcache.DiskCache;
import com.dianping.starman.interfaces.CellStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class StarmanCache implements CellStore {
    private static final String CACHE_DIR_NAME = "starman";
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;
    /**
     * 25 * 1024 * 1024 * 2 = 52,428,800 bytes, passed to DiskCache.open as its size argument.
     */
    private static final int MAX_CACHE_SIZE = 25 * 1024 * 1024 * 2;

    private boolean initialized = false;
    private static volatile StarmanCache instance;
    private DiskCache diskCache;

    private StarmanCache() {}

    private void openCache(Context context) {
        File currentCacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        try {
            diskCache = DiskCache.open(currentCacheDir, APP_VERSION, VALUE_COUNT,
                MAX_CACHE_SIZE);
            initialized = true;
        } catch (IOException exception) {
            exception.printStackTrace();
            initialized = false;
        }
    }

    /**
     * Double-checked locking: the cache is opened before the volatile field is assigned, so no
     * other thread sees an unopened instance. Only the first caller's Context picks the directory.
     * A failed open is kept and is not retried by later calls.
     */
    public static StarmanCache getInstance(Context context) {
        if (instance == null) {
            synchronized (StarmanCache.class) {
                if (instance == null) {
                    StarmanCache cache = new StarmanCache();
                    cache.openCache(context);
                    instance = cache;
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void putCell(DownloadTask2 task) {
        if (!initialized) {
            return;
        }
        // String.valueOf turns a null task id into the key "null".
        String key = String.valueOf(task.getTaskId());
        String jsonCells = CacheJson.taskToJson(task);

        OutputStream os = null;
        try {
            DiskCache.CacheEditor editor = diskCache.edit(key);
            if (editor != null) {
                // Writes to slot 0, the only slot because VALUE_COUNT is 1. getBytes uses the
                // platform default charset. When edit returns null, nothing is written.
                os = editor.newOutputStream(0);

                os.write(jsonCells.getBytes());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public DownloadTask2 getCell(String id) {
        DownloadTask2 task = null;
        if (!initialized) {
            return task;
        }
        String key = String.valueOf(id);
        DiskCache.CacheSnapshot snapshot = null;
        String jsonCells = null;
        try {
            // first get json from disk
            snapshot = diskCache.get(key);
            if (snapshot != null) {
                // Reads slot 0, the slot that putCell writes.
                jsonCells = snapshot.getString(0);
                snapshot.close();
            }

            // convert string to bean
            if (!TextUtils.isEmpty(jsonCells)) {
                // task can still end up null here when jsonToTask finds a required key missing.
                task = CacheJson.jsonToTask(jsonCells);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return task;
    }

    @Override
    public void removeCell(String id) {
        if (initialized) {
            try {
                // Unlike putCell and getCell, the id is passed without String.valueOf.
                diskCache.remove(id);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
