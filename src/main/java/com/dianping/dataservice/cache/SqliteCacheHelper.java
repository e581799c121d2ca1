/*
 * Base open helper for databases that hold cache tables. It gives subclasses createTable and
 * dropTable for the K/T/H/V layout that SqliteCache reads and writes. forTable builds a version 1
 * helper for a single table. Since K is the primary key, each key has at most one row.
 */
package com.dianping.dataservice.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SqliteCacheHelper extends SQLiteOpenHelper {
    public SqliteCacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    protected void createTable(SQLiteDatabase db, String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName);
        sb.append(" (");
        sb.append("K TEXT PRIMARY KEY, ");
        // T holds the expiry in epoch milliseconds, which ResponseCache writes and trims by.
        sb.append("T INT8, ");
        sb.append("H TEXT, ");
        sb.append("V BLOB);");
        db.execSQL(sb.toString());
    }

    protected void dropTable(SQLiteDatabase db, String tableName) {
        // IF EXISTS lets this run even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * A database holding one cache table, made anew when the version changes.
     */
    public static SqliteCacheHelper forTable(Context context, String name, final String tableName) {
        return new SqliteCacheHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTable(db, tableName);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Upgrading discards every cached row instead of migrating it, which is acceptable
                // for data that can be fetched again.
                dropTable(db, tableName);
                createTable(db, tableName);
            }
        };
    }

}
