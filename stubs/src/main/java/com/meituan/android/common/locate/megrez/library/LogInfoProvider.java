// Stand-in for the Megrez engine library's log hook: engine messages go to the added listeners.
package com.meituan.android.common.locate.megrez.library;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogInfoProvider {
    private static final List<LogListener> listeners = new CopyOnWriteArrayList<>();

    public interface LogListener {
        void onLog(String msg);
    }

    public static void addListener(LogListener listener) {
        listeners.add(listener);
    }

    static void log(String msg) {
        for (LogListener listener : listeners) {
            listener.onLog(msg);
        }
    }
}
