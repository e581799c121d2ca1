// Stand-in for the Logan network-log SDK (com.dianping.networklog): appends typed lines to the log file.
package com.dianping.networklog;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LogWriter {

    private static Writer writer;

    public static synchronized void write(String text, int type) {
        if (LogService.logFile == null) {
            return;
        }
        try {
            if (writer == null) {
                writer = new FileWriter(LogService.logFile, true);
            }
            writer.write(System.currentTimeMillis() + "\t" + type + "\t" + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
