/*
 * Persists the locator's result cache in SQLite so it outlives the process. Each row holds a cache
 * key, request id, coordinates, accuracy, time and the access points as a JSON array; loadInto
 * rebuilds CacheEntry lists grouped by key in insertion order, addEntry writes one entry, and
 * delete and clearAll remove rows by key or all. init opens the database ahead of use; every
 * method goes through the helper's getReadableDatabase or getWritableDatabase, which create the
 * table on first open.
 */
package com.meituan.android.common.locate.reporter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.meituan.android.common.locate.gears.GearsLocator;
import com.meituan.android.common.locate.provider.CellInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The on-disk copy of the locator's result cache: one row per cached result under its cell/Wi-Fi
 * key, with the result and the access points it was got with.
 */
public class LocationDbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "locate_cache.db";
    private static final String TABLE = "gears_cache";

    public LocationDbManager(Context context) {
        // Schema version 1; raising it runs onUpgrade, which throws away every cached row.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cache_key is not unique: several rows can share a key, and _id order is insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "cache_key TEXT, request_id INTEGER, lat REAL, lng REAL, accuracy REAL, time INTEGER, aps TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The rows are only a cache, so any version change drops them instead of migrating
        // columns.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Opens (and if needed creates) the database.
     */
    public void init() {
        getWritableDatabase();
    }

    public int getCount() {
        // try-with-resources closes the cursor even if reading fails; COUNT(*) on an empty table
        // still returns one row holding 0.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public void loadInto(Map<String, ArrayList<GearsLocator.CacheEntry>> cache) {
        // Ordering by _id keeps each key's list in the order entries were added.
        try (Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"cache_key", "request_id", "lat", "lng", "accuracy", "time", "aps"},
                null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                List<GearsLocator.CacheEntry.WifiApInfo> aps = new ArrayList<>();
                // The aps column must be a JSON array as written by addEntry; a malformed row ends
                // the whole load through the catch below, and entries read before it stay in the
                // map.
                JSONArray array = new JSONArray(cursor.getString(6));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ap = array.getJSONObject(i);
                    aps.add(new GearsLocator.CacheEntry.WifiApInfo(ap.optString("ssid"), ap.optString("bssid"),
                            ap.optString("capabilities"), ap.optInt("level"), ap.optInt("frequency")));
                }
                // Cell information is not stored, so every restored entry has an empty cell list.
                GearsLocator.CacheEntry entry = new GearsLocator.CacheEntry(cursor.getInt(1), aps,
                        new ArrayList<CellInfo>(), GearsLocator.CacheEntry.WifiApInfo.class);
                Location location = new Location(GearsLocator.PROVIDER_GEARS);
                location.setLatitude(cursor.getDouble(2));
                location.setLongitude(cursor.getDouble(3));
                location.setAccuracy(cursor.getFloat(4));
                location.setTime(cursor.getLong(5));
                // Extras start empty: whatever the live location carried in its extras is not
                // persisted.
                location.setExtras(new android.os.Bundle());
                entry.setLocation(location);
                String key = cursor.getString(0);
                // Rows are appended to any list already under the key, so loading twice into the
                // same map duplicates entries.
                if (!cache.containsKey(key)) {
                    cache.put(key, new ArrayList<GearsLocator.CacheEntry>());
                }
                cache.get(key).add(entry);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("unreadable cache row", e);
        }
    }

    public void addEntry(GearsLocator.CacheEntry entry, String key) {
        Location location = entry.getLocation();
        // An entry without a location has nothing to restore and is skipped silently.
        if (location == null) {
            return;
        }
        JSONArray aps = new JSONArray();
        try {
            for (GearsLocator.CacheEntry.WifiApInfo ap : entry.getApList()) {
                aps.put(new JSONObject().put("ssid", ap.ssid).put("bssid", ap.bssid)
                        .put("capabilities", ap.capabilities).put("level", ap.level).put("frequency", ap.frequency));
            }
        } catch (org.json.JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite double, neither possible
            // with these literal keys and int values, so this path marks a broken invariant.
            throw new IllegalStateException(e);
        }
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        // request_id is stored as an integer and time as Location.getTime epoch milliseconds,
        // matching the getInt and getLong reads in loadInto.
        values.put("request_id", entry.getRequestId());
        values.put("lat", location.getLatitude());
        values.put("lng", location.getLongitude());
        values.put("accuracy", location.getAccuracy());
        values.put("time", location.getTime());
        values.put("aps", aps.toString());
        // insert reports failure by returning -1 rather than throwing; the result is not checked,
        // so a failed write leaves the entry only in memory.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void delete(String key) {
        // Removes every row under the key at once, since one key can hold several entries.
        getWritableDatabase().delete(TABLE, "cache_key = ?", new String[]{key});
    }

    public void clearAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
