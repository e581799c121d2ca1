/*
 * Implements CacheStore over one SQLite table with columns K (key), T (expiry millis), H (header
 * JSON) and V (body), the layout SqliteCacheHelper.createTable makes. Each method is synchronized
 * on the instance and borrows the database from the DatabaseHolder shared by every store on the
 * same helper. Each method calls release in finally, and only when the borrow succeeded.
 * Exceptions are printed and turned into neutral results: -1, null, 0 or false, or nothing at all
 * for clear.
 */
package com.dianping.dataservice.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dianping.dataservice.cache.CacheStore;

public class SqliteCache implements CacheStore {
    protected SQLiteOpenHelper helper;
    protected String tableName;
    /**
     * Shared with every SqliteCache built on the same helper, so stores for different tables in
     * one database share one open connection and one reference count.
     */
    private DatabaseHolder holder;

    public SqliteCache(SQLiteOpenHelper helper, String tableName) {
        this.helper = helper;
        this.tableName = tableName;
        holder = DatabaseHolder.getInstance(helper);
    }

    @Override
    public synchronized long getTime(String key) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = holder.getReadableDatabase();
            // The table name is concatenated into the SQL and must be a valid identifier; only the
            // key is bound as a parameter.
            c = db.rawQuery("SELECT T FROM " + tableName + " WHERE K=?", new String[] {
                key
            });
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                holder.release();
            }
        }
        // Returns -1 for a missing key or a failed query, which ResponseCache reads as no row.
        return -1;
    }

    @Override
    public synchronized CacheEntry getEntry(String key) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = holder.getReadableDatabase();
            c = db.rawQuery("SELECT T,V,H FROM " + tableName + " WHERE K=?",
                    new String[] {
                        key
                    });
            if (c.moveToFirst()) {
                long t = c.getLong(0);
                byte[] v = c.getBlob(1);
                String h = c.getString(2);
                return new CacheEntry(key, v, t, h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                holder.release();
            }
        }
        return null;
    }

    @Override
    public synchronized boolean touch(String key, long expireDate) {
        // getTime runs under the same lock, since synchronized is reentrant, and returns -1 for an
        // absent key, so touching a missing key writes nothing.
        long t = getTime(key);
        if (t >= 0) {
            // Passing null for the body and header makes update write only K and T, so the stored
            // response keeps its body and headers.
            return update(key, null, expireDate, null) > 0;
        }
        return false;
    }

    @Override
    public synchronized int update(String key, byte[] v, long expireDate, String headerJson) {
        int n = 0;
        SQLiteDatabase db = null;
        try {
            db = holder.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("K", key);
            values.put("T", expireDate);
            // A null v or headerJson leaves that column as it was instead of setting it to NULL.
            if (v != null)
                values.put("V", v);
            if (headerJson != null)
                values.put("H", headerJson);
            // Returns the number of rows changed, which is 0 when the key has no row; update never
            // creates a row.
            n = db.update(tableName, values, "K=?", new String[] {
                key
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                holder.release();
            }
        }
        return n;
    }

    @Override
    public synchronized boolean insert(String key, byte[] v, long expireDate, String headerJson) {
        SQLiteDatabase db = null;
        boolean ok = false;
        try {
            db = holder.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("K", key);
            contentValues.put("T", expireDate);
            contentValues.put("V", v);
            if (headerJson != null)
                contentValues.put("H", headerJson);
            // CONFLICT_REPLACE deletes any row with the same K before inserting. A column not put
            // here, such as H when headerJson is null, therefore ends up NULL.
            long id = db.insertWithOnConflict(tableName, null, contentValues,
                    SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns -1 on failure, so a positive rowid means the row was
            // written.
            ok = id > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                holder.release();
            }
        }
        return ok;
    }

    @Override
    public synchronized boolean remove(String key) {
        SQLiteDatabase db = null;
        try {
            db = holder.getWritableDatabase();
            // Returns true only when a row was deleted, which is what lets ResponseCache decrement
            // its count.
            return db.delete(tableName, "K = ?", new String[] {
                key
            }) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                holder.release();
            }
        }
        return false;
    }

    @Override
    public synchronized void clear() {
        SQLiteDatabase db = null;
        try {
            db = holder.getWritableDatabase();
            // A null where clause deletes every row in the table.
            db.delete(tableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                holder.release();
            }
        }
    }

    @Override
    public synchronized int count() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            int count = 0;
            db = holder.getReadableDatabase();
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                holder.release();
            }
        }
        return 0;
    }

    @Override
    public synchronized long findTrimTime(int maxCount) {
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = holder.getReadableDatabase();
            long trimMillis = 0L;
            // count() borrows and releases the database again inside this borrow, which only moves
            // the shared reference count. For example, with count 5 and maxCount 3, OFFSET 2
            // returns the third-smallest T.
            int trimCount = count() - maxCount;
            if (trimCount > 0) {
                cur = db.rawQuery(
                        "SELECT T FROM " + tableName + " ORDER BY T ASC LIMIT 1 " + "OFFSET "
                                + trimCount, null);
                if (cur.moveToFirst()) {
                    trimMillis = cur.getLong(0);
                    return trimMillis;
                }
            } else {
                // No excess rows gives 0, which trimToCount treats as nothing to trim.
                return trimMillis;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                holder.release();
            }
        }
        // Returns -1 when the query fails or returns no row.
        return -1;
    }

    @Override
    public synchronized int deleteOlderThan(long expireAtMillis) {
        SQLiteDatabase db = null;
        try {
            db = holder.getWritableDatabase();
            // The cutoff long is concatenated into the where clause, and rows expiring exactly at
            // the cutoff are kept.
            return db.delete(tableName, "T < " + expireAtMillis, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                holder.release();
            }
        }
        return 0;
    }
}
