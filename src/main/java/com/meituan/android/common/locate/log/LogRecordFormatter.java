/*
 * Formats log lines and timestamped JSON log entries. format wraps the message between two copies
 * of "#tag#" and appends extra when it is non-empty, then a newline; with tag "gps", message "ok"
 * and empty extra it returns "#gps#ok#gps#\n". TimedEntry records its creation time and content
 * and serializes them as "Time" and "Content".
 */
package com.meituan.android.common.locate.log;

import android.text.TextUtils;

import com.meituan.android.common.locate.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRecordFormatter {
    String tag;
    String message;
    String extra;

    public LogRecordFormatter(String tag, String message, String extra) {
        this.tag = tag;
        this.message = message;
        this.extra = extra;
    }

    public String format() {
        StringBuilder builder = new StringBuilder();
        builder.append("#" + tag + "#").append(message).append("#" + tag + "#");
        if (!TextUtils.isEmpty(extra)) {
            builder.append(extra);
        }
        builder.append('\n');
        return builder.toString();
    }

    public static class TimedEntry {
        String content;
        String time;

        /**
         * If formatting the time throws, time stays null and is then omitted from the JSON.
         */
        public TimedEntry(String content) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                time = format.format(new Date());
            } catch (Throwable t) {
                time = null;
            }

            this.content = content;
        }

        /**
         * Unlike the other toJson methods, this one still returns the possibly partial object's
         * string after logging a JSONException, never null.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.putOpt("Time", time);
                json.putOpt("Content", content);
            } catch (JSONException e) {
                LogUtils.log(e);
            }
            return json.toString();
        }
    }
}
