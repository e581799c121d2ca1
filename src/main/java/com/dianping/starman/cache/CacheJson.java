/*
 * Converts cache records and download tasks to and from compact JSON text keyed by one- or
 * two-letter names. A list of records travels as a JSON array: recordsToJson builds each element
 * with recordToJson, and jsonToRecords parses each one with jsonToRecord. A task travels as a
 * single object through taskToJson and jsonToTask. Parsing returns null for an incomplete record
 * or task. JSON errors are printed, not thrown.
 */
package com.dianping.starman.cache;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheJson {
    /**
     * Record field keys. recordToJson and jsonToRecord must use the same names, or records already
     * stored will no longer parse.
     */
    private static final String KEY_SIZE = "s";
    private static final String KEY_TIME = "t";
    private static final String KEY_INDEX = "i";
    private static final String KEY_OFFSET = "c";

    /**
     * Writes all four record fields. If put throws, the exception is only printed and the object
     * built so far is still returned.
     */
    public static JSONObject recordToJson(CacheRecord record) {
        JSONObject recordObject = new JSONObject();
        try {
            recordObject.put(KEY_SIZE, record.getSize());
            recordObject.put(KEY_TIME, record.getTime());
            recordObject.put(KEY_INDEX, record.getIndex());
            recordObject.put(KEY_OFFSET, record.getOffset());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recordObject;
    }

    /**
     * All four keys must be present, or null is returned. For example, {"s":10,"t":5,"i":2} has no
     * offset key and yields null. A key that is present but holds a non-numeric value is read by
     * optLong or optInt as 0, not rejected.
     */
    public static CacheRecord jsonToRecord(JSONObject recordObject) {
        CacheRecord record = null;
        boolean complete = true;
        long size = -1;
        if (recordObject.has(KEY_SIZE)) {
            size = recordObject.optLong(KEY_SIZE);
        } else {
            complete = false;
        }
        long time = -1;
        if (recordObject.has(KEY_TIME)) {
            time = recordObject.optLong(KEY_TIME);
        } else {
            complete = false;
        }
        int index = -1;
        if (recordObject.has(KEY_INDEX)) {
            index = recordObject.optInt(KEY_INDEX);
        } else {
            complete = false;
        }

        long offset = -1;
        if (recordObject.has(KEY_OFFSET)) {
            offset = recordObject.optLong(KEY_OFFSET);
        } else {
            complete = false;
        }

        if (complete) {
            // The offset is not a constructor argument, so it is applied after construction.
            record = new CacheRecord(size, time, index);
            record.setOffset(offset);
        }

        return record;
    }


    /**
     * Parses array text and drops any element that jsonToRecord rejects. Text that is not a JSON
     * array gives an empty list. An element that is not an object stops the loop, and the records
     * gathered so far are returned.
     */
    public static List<CacheRecord> jsonToRecords(String jsonCells) {
        List<CacheRecord> recordList = new LinkedList<>();
        try {
            JSONArray array = new JSONArray(jsonCells);
            for (int i = 0; i < array.length(); ++i) {
                CacheRecord task = jsonToRecord(array.getJSONObject(i));
                if (task != null) {
                    recordList.add(task);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return recordList;
    }

    public static String recordsToJson(List<CacheRecord> recordList) {
        JSONArray cells = new JSONArray();
        // A null list and an empty list both produce "[]", which jsonToRecords turns back into an
        // empty list.
        if (recordList != null && !recordList.isEmpty()) {
            for (CacheRecord file : recordList) {
                JSONObject recordObject = recordToJson(file);
                cells.put(recordObject);
            }
        }
        return cells.toString();
    }

    /**
     * Task field keys shared by taskToJson and jsonToTask. Keys are case-sensitive, so the task
     * key "I" and the record key "i" are distinct.
     */
    private final static String KEY_TASK_ID = "I";
    private final static String KEY_TOTAL_LENGTH = "L";
    private final static String KEY_ETAG = "E";
    private final static String KEY_URL = "U";
    private final static String KEY_FILE_NAME = "D";
    private final static String KEY_RESUMABLE = "S";
    private final static String KEY_CONTENT_TYPE = "F";
    private final static String KEY_SAVE_PATH = "A";
    private final static String KEY_RESERVED_B = "B";
    private final static String KEY_DOWNLOADED_LENGTH = "p";
    private final static String KEY_RESERVED_N = "N";
    private final static String KEY_STATUS = "ST";

    /**
     * Rebuilds a task from one JSON object. Every field except the etag is required: a missing key
     * clears complete, and the half-filled task is discarded at the end. Text that is not a JSON
     * object also yields null, through the catch.
     */
    public static DownloadTask2 jsonToTask(String jsonCells) {
        DownloadTask2 task = null;
        try {
            JSONObject taskObject = new JSONObject(jsonCells);
            task = new DownloadTask2();
            boolean complete = true;
            if (taskObject.has(KEY_TASK_ID)) {
                task.setTaskId(taskObject.optString(KEY_TASK_ID));
            } else {
                complete = false;
            }
            if (taskObject.has(KEY_TOTAL_LENGTH)) {
                task.setTotalLength(taskObject.optLong(KEY_TOTAL_LENGTH));
            } else {
                complete = false;
            }
            // The etag has no has check, so a missing etag becomes "" through optString.
            task.setEtag(taskObject.optString(KEY_ETAG));
            if (taskObject.has(KEY_URL)) {
                task.setUrl(taskObject.optString(KEY_URL));
            } else {
                complete = false;
            }
            if (taskObject.has(KEY_FILE_NAME)) {
                task.setFileName(taskObject.optString(KEY_FILE_NAME));
            } else {
                complete = false;
            }
            if (taskObject.has(KEY_RESUMABLE)) {
                task.setResumable(taskObject.optBoolean(KEY_RESUMABLE));
            } else {
                complete = false;
            }
            if (taskObject.has(KEY_CONTENT_TYPE)) {
                task.setContentType(taskObject.optString(KEY_CONTENT_TYPE));
            } else {
                complete = false;
            }
            if (taskObject.has(KEY_SAVE_PATH)) {
                task.setSavePath(taskObject.getString(KEY_SAVE_PATH));
            } else {
                complete = false;
            }
            if (taskObject.has(KEY_DOWNLOADED_LENGTH)) {
                // getLong and getInt throw on a value that cannot be read as a number. That
                // JSONException lands in the catch and also gives null, whereas optLong above
                // quietly yields 0.
                task.setDownloadedLength(taskObject.getLong(KEY_DOWNLOADED_LENGTH));
            } else {
                complete = false;
            }
            if (taskObject.has(KEY_STATUS)) {
                task.setStatus(taskObject.getInt(KEY_STATUS));
            } else {
                complete = false;
            }

            if (!complete) {
                task = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * Serializes every task field. org.json's put removes the key when the value is null. A task
     * with a null url is therefore written without "U", and jsonToTask later returns null for it;
     * a null etag reads back as "".
     */
    public static String taskToJson(DownloadTask2 task) {
        JSONObject taskObject = new JSONObject();
        try {
            taskObject.put(KEY_TASK_ID, task.getTaskId());
            taskObject.put(KEY_TOTAL_LENGTH, task.getTotalLength());
            taskObject.put(KEY_ETAG, task.getEtag());
            taskObject.put(KEY_URL, task.getUrl());
            taskObject.put(KEY_FILE_NAME, task.getFileName());
            taskObject.put(KEY_RESUMABLE, task.getResumable());
            taskObject.put(KEY_CONTENT_TYPE, task.getContentType());
            taskObject.put(KEY_SAVE_PATH, task.getSavePath());
            taskObject.put(KEY_DOWNLOADED_LENGTH, task.getDownloadedLength());
            taskObject.put(KEY_STATUS, task.getStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskObject.toString();
    }
}
