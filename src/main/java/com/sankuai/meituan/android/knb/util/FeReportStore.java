/*
 * Keeps a small queue of report strings in a private SharedPreferences file and also gzips
 * payloads. Reports sit under keys "0", "1" and so on, with their count kept as a string.
 * saveReport appends without checking the limit, hasTooManyReports lets a caller stop at 20, and
 * drainReports returns the reports in insertion order and empties the file.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class FeReportStore {
  private static final String PREFS_NAME = "fe_report";
  private static final String KEY_REPORT_COUNT = "report_count";
  private static final int MAX_REPORTS = 20;

  public static boolean hasTooManyReports(Context context) {
    return context != null && getReportCount(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) >= MAX_REPORTS;
  }

  public static void saveReport(Context context, String report) {
    if (context != null) {
      SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      // Writes slot count and count+1 in one edit: with count 3, the report goes to key "3" and
      // the count becomes "4".
      final int count = getReportCount(prefs);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(KEY_REPORT_COUNT, String.valueOf(count + 1));
      editor.putString(String.valueOf(count), report);
      editor.apply();
    }
  }

  public static List<String> drainReports(Context context) {
    if (context == null) {
      return null;
    }
    List<String> reports = new ArrayList<>();
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    final int count = getReportCount(prefs);
    for (int i = 0; i < count; i++) {
      // A slot missing from the file reads as an empty string, keeping the list length equal to
      // the count.
      reports.add(prefs.getString(String.valueOf(i), ""));
    }
    SharedPreferences.Editor editor = prefs.edit();
    // clear and the zero count go in one edit, so keys and counter reset together.
    editor.clear();
    editor.putString(KEY_REPORT_COUNT, String.valueOf(0));
    editor.apply();
    return reports;
  }

  private static int getReportCount(SharedPreferences prefs) {
    // A missing or unparsable count reads as 0.
    String value = prefs.getString(KEY_REPORT_COUNT, "0");
    int count = 0;
    try {
      count = Integer.parseInt(value);
    } catch (Exception e) {
      // 解析失败时按0处理
    }
    return count;
  }


  /**
   * gzip数据
   * @param body  原始数据
   * @param charset 编码
   * @return 压缩后的数据
   */
  public static byte[] gzipCompress(String body, String charset) {
    byte[] data = null;

    // A null or empty body returns null; an empty charset defaults to UTF-8.
    if (TextUtils.isEmpty(body)) {
      return null;
    }

    if (TextUtils.isEmpty(charset)) {
      charset = "UTF-8";
    }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    GZIPOutputStream zipStream = null;

    try {
      zipStream = new GZIPOutputStream(bos);

      zipStream.write(body.getBytes(charset));
      zipStream.flush();
      // Closing the GZIP stream writes its trailer, so bytes are taken only after that close;
      // closing the byte stream has no effect on it.
      bos.close();
      zipStream.close();

      data = bos.toByteArray();
    } catch (Throwable e) {
      // 压缩失败时返回null
    } finally {
      try {
        if (bos != null) {
          bos.close();
        }
        if (zipStream != null) {
          zipStream.close();
        }
      } catch (IOException e) {
      }
    }

    return data;
  }

  private FeReportStore() {
  }
}
