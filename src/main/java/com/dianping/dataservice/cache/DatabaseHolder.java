/*
 * Callers share one SQLiteDatabase per helper through a reference count. getInstance maps each
 * helper to one holder. Each get call adds a reference and opens the database through the helper
 * only on the first one. Each release removes a reference. Every successful get must be paired
 * with exactly one release, or the database stays open or closes while another caller still uses
 * it.
 */
package com.dianping.dataservice.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// One shared database per helper, closed when the last user releases it.
public class DatabaseHolder {

    /**
     * Entries are only ever added, so a holder lives for as long as the class does.
     */
    private static ConcurrentHashMap<SQLiteOpenHelper, DatabaseHolder> holders = new ConcurrentHashMap<SQLiteOpenHelper, DatabaseHolder>();
    private AtomicInteger refCount = new AtomicInteger();
    private SQLiteDatabase database;
    private SQLiteOpenHelper helper;

    private DatabaseHolder(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Synchronized on the class so that two threads asking for the same new helper get one holder;
     * the check-then-put is not atomic on its own.
     */
    public synchronized static DatabaseHolder getInstance(SQLiteOpenHelper helper) {
        if (holders.containsKey(helper)) {
            return holders.get(helper);
        } else {
            DatabaseHolder h = new DatabaseHolder(helper);
            holders.put(helper, h);
            return h;
        }
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        refCount.incrementAndGet();
        // Only the first reference opens the database. Later callers get the already open one,
        // whichever mode they asked for.
        if (refCount.get() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (RuntimeException e) {
                // Undoing the increment leaves the count at zero after a failed open, so the next
                // call tries the open again.
                refCount.decrementAndGet();
                throw e;
            }
        }
        return database;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        refCount.incrementAndGet();
        if (refCount.get() == 1) {
            try {
                database = helper.getReadableDatabase();
            } catch (RuntimeException e) {
                refCount.decrementAndGet();
                throw e;
            }
        }
        return database;
    }

    public synchronized void release() {
        refCount.decrementAndGet();
        // After closing at zero, the next get reopens the database through the helper.
        if (refCount.get() == 0) {
            database.close();
        }
    }

}
