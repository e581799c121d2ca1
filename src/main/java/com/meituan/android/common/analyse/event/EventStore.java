/*
 * Stores analytics events in the event table and reads them back in _id order. insert writes one
 * row per event. query pages through rows by ascending _id, and the two delete methods remove rows
 * by _id inside a single transaction and report whether it worked. Writes share one lock, and
 * every method swallows database errors instead of throwing them.
 */
package com.meituan.android.common.analyse.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.android.common.analyse.event2.AnalyseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * a bridge between Event objects in memory and data persist device.
 */
class EventStore {

    public static final String TABLE_NAME = "event";
    /**
     * Serializes insert and both deletes. query and count read without it.
     */
    private Object lock = new Object();

    /**
     * Both databases are fetched from this helper on every call; no handle is kept here.
     */
    private SQLiteOpenHelper dbHelper;

    public EventStore(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void insert(AnalyseEvent event) {
        synchronized (lock) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                // The lower-case keys still match the upper-case columns, because SQLite column
                // names ignore case.
                values.put("nm", event.getEventName());
                values.put("tm", event.getTimestamp());
                values.put("val", event.getCategory());
                values.put("loc", event.getPageName());
                // If the insert fails, the error is swallowed and the event is lost without
                // notice.
                db.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
            }
        }
    }

    public List<AnalyseEvent> query(String selection, String[] selectionArgs, int count) {
        final List<AnalyseEvent> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows are sorted by _id ascending and capped at count: ID_AFTER_SELECTION with the
            // argument "40" and count 50 returns the next 50 or fewer rows whose _id is greater
            // than 40.
            cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null,
                    selection, selectionArgs, null, null, "_id", String.valueOf(count));
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    // Columns are read by position, matching the create order _id, NM, LOC, VAL,
                    // TM, and an SQL NULL becomes a Java null.
                    events.add(new AnalyseEvent(cursor.isNull(0) ? null : cursor.getLong(0),
                            cursor.isNull(1) ? null : cursor.getString(1),
                            cursor.isNull(2) ? null : cursor.getString(2),
                            cursor.isNull(3) ? null : cursor.getString(3),
                            cursor.isNull(4) ? null : cursor.getInt(4)));
                } while (cursor.moveToNext());
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // After an error, the list holds whatever rows were read before it, possibly none.
        return events;
    }

    public int count() {
        int count = 0;
        Cursor cursor = null;
        try {
            // count stays 0 when the table is empty or the query fails.
            cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(0) FROM " + TABLE_NAME, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Selection for query, used with a single argument holding the last _id already read.
     */
    public final static String ID_AFTER_SELECTION = "_id > ?";

    public boolean deleteEvents(final List<AnalyseEvent> events) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            boolean success = false;
            try {
                db = dbHelper.getWritableDatabase();
                // If any delete throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back every delete in the batch.
                db.beginTransaction();
                // An empty list commits nothing and returns true; a null list throws inside the
                // try and returns false.
                for (AnalyseEvent event : events) {
                    db.delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(event.getEventId())});
                }
                db.setTransactionSuccessful();
                success = true;
            } catch (Exception e) {
            } finally {
                // db is null only when opening the database failed, and then there is no
                // transaction to end.
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        // a failed commit counts as a failed delete
                        success = false;
                    }
                }
            }
            return success;
        }
    }

    /**
     * Follows the same transaction and result rules as deleteEvents, but takes raw ids instead of
     * events.
     */
    public boolean deleteByIds(final List<Long> ids) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            boolean success = false;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for (Long id : ids) {
                    db.delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(id)});
                }
                db.setTransactionSuccessful();
                success = true;
            } catch (Exception e) {
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        // a failed commit counts as a failed delete
                        success = false;
                    }
                }
            }
            return success;
        }
    }

}
