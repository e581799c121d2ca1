/*
 * Opens the SQLite database that holds queued events and defines its single table. getInstance
 * keeps one helper for the whole process, built from the first context and name it receives.
 * onCreate builds the table, and a version upgrade drops and rebuilds it, which discards every
 * stored row.
 */
package com.meituan.android.common.analyse.event;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EventDbHelper extends SQLiteOpenHelper {

    /**
     * Later getInstance calls return this same object even if they pass a different dbName.
     */
    private static SQLiteOpenHelper instance;
    public final static int DB_VERSION = 3;

    private EventDbHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    /**
     * Synchronized so that two concurrent first calls cannot create two helpers.
     */
    public synchronized static SQLiteOpenHelper getInstance(Context context, String dbName) {
        if (instance == null)
            instance = new EventDbHelper(context, dbName);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drop succeed even when the table is missing, and the plain CREATE in
        // onCreate then cannot collide with an old table.
        dropTable(db, true);
        onCreate(db);
    }

    /**
     * Creates the event table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With false, the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(constraint).append("'").append(EventStore.TABLE_NAME).append("' (");

        // The AUTOINCREMENT _id gives query its order and the deletes their keys.
        sb.append("'").append("_id").append("' ").append("INTEGER PRIMARY KEY AUTOINCREMENT").append(" ,");//id

        // The column order _id, NM, LOC, VAL, TM matters, because EventStore.query reads the
        // columns by position 0 to 4.
        sb.append("'").append("NM").append("' ").append("TEXT").append(",");//name
        sb.append("'").append("LOC").append("' ").append("TEXT").append(",");//event page
        sb.append("'").append("VAL").append("' ").append("TEXT").append(",");//category
        sb.append("'").append("TM").append("' ").append("INTEGER").append(");");//timestamp

        db.execSQL(sb.toString());
    }

    /**
     * delete the table
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + EventStore.TABLE_NAME + "'";
        db.execSQL(sql);
    }

}
