package com.meituan.android.common.locate.log;

import android.content.Context;

import com.meituan.android.common.locate.encode.DataEncoder;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;
import java.nio.charset.Charset;

/**
 * The locate SDK's log file: records (tag and a timed message) and product logs (JSON in the
 * device envelope), one formatted line each. Before init nothing is written to the file.
 */
public class LogHelper {
    private static final String LOG_FILE = "locate_log.txt";
    private static volatile File logFile;

    public static synchronized void init(Context context) {
        if (logFile == null) {
            DeviceInfo.init(context);
            logFile = new File(context.getFilesDir(), LOG_FILE);
        }
    }

    public static void record(String tag, String message) {
        LogUtils.d(tag + ": " + message);
        write(new LogRecordFormatter(tag, new LogRecordFormatter.TimedEntry(message).toJson(), null).format());
    }

    public static void log(String product, String json) {
        write(new LogRecordFormatter(product, new DeviceInfo(json).toJson(), null).format());
    }

    private static synchronized void write(String line) {
        if (logFile != null) {
            DataEncoder.appendToFile(logFile, line.getBytes(Charset.forName("UTF-8")));
        }
    }
}
