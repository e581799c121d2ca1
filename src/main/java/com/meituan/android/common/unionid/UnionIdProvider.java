/*
 * Exposes the stored union id through a content provider whose authority is the host package name
 * plus ".UnionIdProvider". query on the /query path reads the id from UnionIdStore, update on the
 * /save path writes one, and buildUri produces these URIs for clients. insert, delete and getType
 * return null or 0. Any unmatched URI makes query or update throw IllegalArgumentException.
 */
package com.meituan.android.common.unionid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

/**
 * unionid 提供者
 */
public class UnionIdProvider extends ContentProvider {
    public static final String CONTENT_SCHEME = "content://";
    public static final String AUTHORITY_SUFFIX = ".UnionIdProvider";

    public static final int QUERY_CODE = 0;
    public static final int SAVE_CODE = 1;

    /**
     * Static, so every instance shares it; paths are added in onCreate, and until then every URI
     * falls to the default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final String tag = UnionIdProvider.class.getSimpleName();
    private String packageName = null;
    private Context appContext = null;

    public static final Uri buildUri(String packageName, int code) {
        String path = "";
        switch (code) {
            case QUERY_CODE:
                path = "/query";
                break;
            case SAVE_CODE:
                path = "/save";
                break;
            default:
                break;
        }
        return Uri.parse(CONTENT_SCHEME + packageName + AUTHORITY_SUFFIX + path);
    }

    @Override
    public boolean onCreate() {
        appContext = getContext().getApplicationContext();
        packageName = getContext().getPackageName();
        uriMatcher.addURI(packageName + AUTHORITY_SUFFIX, "query", QUERY_CODE);
        uriMatcher.addURI(packageName + AUTHORITY_SUFFIX, "save", SAVE_CODE);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case QUERY_CODE:
                try {
                    // An empty stored id yields a null cursor, the same as a read failure, so
                    // callers cannot tell the two apart.
                    String unionId = UnionIdStore.getInstance(appContext).getUnionId();
                    if (!TextUtils.isEmpty(unionId)) {
                        cursor = buildCursor(unionId);
                    }
                } catch (Exception ex) {
                    Log.e(tag, "query is error:" + ex.getMessage(), ex);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns 1 only when a non-empty value under "unionid" was handed to the store. A missing
        // or empty value, or a store error, returns 0.
        int result = 0;
        switch (uriMatcher.match(uri)) {
            case SAVE_CODE:
                String unionId = values.getAsString("unionid");
                if (!TextUtils.isEmpty(unionId)) {
                    try {
                        // The store writes with SharedPreferences.apply, so the disk write
                        // completes asynchronously after this returns.
                        UnionIdStore.getInstance(appContext).saveUnionId(unionId);
                        result = 1;
                    } catch (Exception ex) {
                        Log.e(tag, "update is error" + ex.getMessage(), ex);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return result;
    }

    /**
     * Builds a cursor with one column, "unionid", and a single row holding the id.
     */
    private Cursor buildCursor(String unionId) {
        String[] cols = new String[]{"unionid"};
        MatrixCursor cursor = new MatrixCursor(cols);
        cursor.addRow(new Object[]{unionId});
        return cursor;
    }
}
