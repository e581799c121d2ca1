// Stand-in for the Megrez engine library's error-listener registry.
package com.meituan.android.common.locate.megrez.library.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorListenerManager {
    private static final List<Object> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Object listener) {
        listeners.remove(listener);
    }
}
