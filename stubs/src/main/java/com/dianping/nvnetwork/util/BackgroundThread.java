// Stand-in for NVNetwork's worker looper: one background thread that delayed network tasks run on.
package com.dianping.nvnetwork.util;

import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundThread {

    private static HandlerThread thread;

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("nvnetwork_worker");
            thread.start();
        }
        return thread.getLooper();
    }
}
