/*
 * SQLite store for saved accounts in a single table keyed by biz_account_id. upsertUser counts the
 * rows for the account's id and then inserts or updates, queryAllUsers reads every row back into
 * User objects, and clearAccounts empties the table. toContentValues defines the column mapping
 * for writes, which must match the reads in queryAllUsers and the table created in onCreate.
 */
package com.meituan.epassport.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.meituan.epassport.modules.login.model.User;

import java.util.ArrayList;
import java.util.List;

public class AccountDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "epassport.db";

    private static final String TABLE_NAME = "account";

    public static final String COLUMN_BIZ_ACCOUNT_ID = "biz_account_id";
    public static final String COLUMN_PART_TYPE = "part_type";
    public static final String COLUMN_PART_KEY = "part_key";
    public static final String COLUMN_LOGIN = "login";
    public static final String COLUMN_IS_WEAK_PASSWORD = "is_weak_password";
    public static final String COLUMN_ACCESS_TOKEN = "access_token";
    public static final String COLUMN_REFRESH_TOKEN = "refresh_token";
    public static final String COLUMN_EXPIRE_IN = "expire_in";
    public static final String COLUMN_REFRESH_IN = "refresh_in";

    public AccountDbHelper(Context context) {
        // Schema version 1 with no cursor factory; onUpgrade runs only when this number is raised.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // biz_account_id is the integer primary key, so at most one row per account id can exist,
        // and inserting an id that already exists fails.
        final String sql = "create table " + TABLE_NAME + " (biz_account_id integer primary key, "
                + "part_type integer, part_key text, login text, is_weak_password integer,"
                + "access_token text, refresh_token text, expire_in integer, refresh_in integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    boolean upsertUser(User account) {

        boolean result = false;
        if (null != account) {
            SQLiteDatabase db = getReadableDatabase();

            // Because of the primary key the count is 0 or 1: 0 leads to an insert and 1 to an
            // update. A false result means either that the account was null or that the write
            // changed nothing.
            int count = countUser(account.getBizAcctId(), db);
            if (count == 0 && insertUser(account, db)) {
                result = true;
            } else if (count == 1 && updateUser(account, db)) {
                result = true;
            }
        }
        return result;
    }

    private boolean insertUser(@NonNull User user, SQLiteDatabase db) {
        ContentValues initialValues = new ContentValues();
        // insertOrThrow raises SQLException on a failed insert such as a key conflict, and that
        // exception propagates out of upsertUser instead of turning into false.
        return db.insertOrThrow(TABLE_NAME, null, toContentValues(user)) != -1L;
    }

    private boolean updateUser(@NonNull User user, SQLiteDatabase db) {
        // Matches rows by the account id passed as a string argument, and returns true when at
        // least one row changed.
        return db.update(TABLE_NAME, toContentValues(user), COLUMN_BIZ_ACCOUNT_ID + "=?", new String[]{String.valueOf(user.getBizAcctId())}) > 0;
    }

    public boolean deleteUser(User user, SQLiteDatabase db) {
        // Returns true when one or more rows were removed, and false if no row had that id.
        return db.delete(TABLE_NAME, COLUMN_BIZ_ACCOUNT_ID + "=?", new String[]{String.valueOf(user.getBizAcctId())}) != 0;
    }

    @UiThread
    public List<User> queryAllUsers() {
        SQLiteDatabase db = getReadableDatabase();
        List<User> accounts = new ArrayList<>();
        // Every column is read by name through getColumnIndex, so the column order of the table
        // does not matter here.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        try {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int bizAccountId = cursor.getInt(cursor.getColumnIndex(COLUMN_BIZ_ACCOUNT_ID));
                int partType = cursor.getInt(cursor.getColumnIndex(COLUMN_PART_TYPE));
                String partKey = cursor.getString(cursor.getColumnIndex(COLUMN_PART_KEY));
                String login = cursor.getString(cursor.getColumnIndex(COLUMN_LOGIN));
                int isWeekPassword = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_WEAK_PASSWORD));
                String accessToken = cursor.getString(cursor.getColumnIndex(COLUMN_ACCESS_TOKEN));
                String refreshToken = cursor.getString(cursor.getColumnIndex(COLUMN_REFRESH_TOKEN));
                int expireIn = cursor.getInt(cursor.getColumnIndex(COLUMN_EXPIRE_IN));
                int refreshIn = cursor.getInt(cursor.getColumnIndex(COLUMN_REFRESH_IN));

                accounts.add(new User(bizAccountId, partType, partKey
                        , login, isWeekPassword, accessToken, refreshToken, expireIn, refreshIn));

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return accounts;
    }

    public boolean clearAccounts() {
        boolean result = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        try {
            // An empty table returns true right away; the finally block still closes the cursor
            // before the method returns.
            if (cursor.getCount() == 0) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Passing null as the where clause deletes every row; the result is true only if at least
        // one row was removed.
        return db.delete(TABLE_NAME, null, null) > 0;
    }

    private int countUser(int bizAccountId, SQLiteDatabase db) {
        int result = 0;
        String selection = COLUMN_BIZ_ACCOUNT_ID + "=?";
        String[] selectionArgs = {String.valueOf(bizAccountId)};
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        try {
            // getCount gives the number of matching rows; if it throws, the method returns 0,
            // which makes upsertUser try an insert.
            result = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Copies all nine fields, including biz_account_id, so an update rewrites the key column with
     * the same value.
     */
    private ContentValues toContentValues(User account) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_BIZ_ACCOUNT_ID, account.getBizAcctId());
        values.put(COLUMN_PART_TYPE, account.getPartType());
        values.put(COLUMN_PART_KEY, account.getPartKey());
        values.put(COLUMN_LOGIN, account.getLogin());
        values.put(COLUMN_IS_WEAK_PASSWORD, account.getIsWeakPassword());
        values.put(COLUMN_ACCESS_TOKEN, account.getAccessToken());
        values.put(COLUMN_REFRESH_TOKEN, account.getRefreshToken());
        values.put(COLUMN_EXPIRE_IN, account.getExpireIn());
        values.put(COLUMN_REFRESH_IN, account.getRefreshIn());
        return values;
    }
}
