// Stand-in for the Logan network-log SDK (com.dianping.networklog): its log lives in a file under the app's files dir.
package com.dianping.networklog;

import android.content.Context;

import java.io.File;

public class LogService {

    static File logFile;

    public static synchronized void init(Context context) {
        if (logFile == null) {
            File dir = new File(context.getFilesDir(), "networklog");
            dir.mkdirs();
            logFile = new File(dir, "log.txt");
        }
    }
}
