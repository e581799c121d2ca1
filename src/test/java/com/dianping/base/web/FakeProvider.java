/*
 * Keeps rows in memory per table and answers the content-resolver calls that tests drive against a
 * registered authority. The add and rows methods seed and inspect the tables directly. Insert,
 * query and delete reach the same lists through the table named by the uri. Every lookup goes
 * through matching, which filters by the uri's trailing numeric id and by "COLUMN=?" terms. Update
 * and getType do no work.
 */
package com.dianping.base.web;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A device content provider for tests: rows kept by table (the first path segment); queries
 * match "COLUMN=?" terms joined by AND, and an id at the end of the uri.
 */
public class FakeProvider extends ContentProvider {

    /**
     * Maps a table name to its live row list. The LinkedHashMap keeps tables in first-use order.
     */
    private final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();

    /**
     * Stores a copy, so later changes to the caller's ContentValues don't reach the table. A row
     * without "_id" gets the table's size plus one: in an empty table the first row gets 1 and the
     * second gets 2. The stored id is returned.
     */
    public long add(String table, ContentValues row) {
        List<ContentValues> rows = rows(table);
        ContentValues copy = new ContentValues(row);
        if (!copy.containsKey("_id")) {
            copy.put("_id", rows.size() + 1);
        }
        rows.add(copy);
        return copy.getAsLong("_id");
    }

    /**
     * Creates an empty table on first use and returns the live list itself. The add, delete and
     * test assertions therefore all read and change the same rows.
     */
    public List<ContentValues> rows(String table) {
        if (!tables.containsKey(table)) {
            tables.put(table, new ArrayList<ContentValues>());
        }
        return tables.get(table);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> matches = matching(uri, selection, args);
        List<String> columns = new ArrayList<>();
        if (projection != null) {
            for (String column : projection) {
                columns.add(column);
            }
        } else {
            for (ContentValues row : matches) {
                for (String key : row.keySet()) {
                    if (!columns.contains(key)) {
                        columns.add(key);
                    }
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : matches) {
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(columns.get(i));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The first path segment names the table. The new id is appended to the uri: an insert
        // into ".../events" that gets id 3 returns ".../events/3".
        return ContentUris.withAppendedId(uri, add(uri.getPathSegments().get(0), values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> matches = matching(uri, selection, args);
        // Removes the rows found by the same matching rule that query uses, and reports how many
        // matched.
        rows(uri.getPathSegments().get(0)).removeAll(matches);
        return matches.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Reports zero rows changed and leaves every table as it is.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * An id applies only when the uri has more than one segment and its last segment is all
     * digits. For "contacts/1" only the row whose _id reads "1" matches; "contacts" alone matches
     * every row.
     */
    private List<ContentValues> matching(Uri uri, String selection, String[] args) {
        List<ContentValues> result = new ArrayList<>();
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        String id = segments.size() > 1 && last.matches("\\d+") ? last : null;
        for (ContentValues row : rows(segments.get(0))) {
            boolean match = id == null || id.equals(row.getAsString("_id"));
            // Filters only when both selection and args are given. With "title=? AND dtstart = ?",
            // each term is trimmed to a column name and the i-th term is compared as a string with
            // args[i]. Terms beyond the args are ignored.
            if (selection != null && args != null) {
                String[] terms = selection.split(" AND ");
                for (int i = 0; i < terms.length && i < args.length; i++) {
                    String column = terms[i].replace("=?", "").replace(" = ?", "").trim();
                    match &= args[i].equals(row.getAsString(column));
                }
            }
            if (match) {
                result.add(row);
            }
        }
        return result;
    }
}
