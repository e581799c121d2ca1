/*
 * Maps each activity to a lazily created ConnectionMonitor and forwards the application's activity
 * lifecycle callbacks to it. get() walks a context's wrapper chain to its activity, registers the
 * callbacks with that activity's application whenever it differs from the last one registered, and
 * creates the monitor on first use. The callbacks look the monitor up and call the matching step.
 * Destruction removes the monitor from the map before calling onDestroy. The map holds activities
 * weakly, so a collected activity drops its monitor even without a destroy callback.
 */
package com.dianping.imagemanager.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.WeakHashMap;

/**
 * One ConnectionMonitor per activity, fed by the application's activity lifecycle callbacks.
 */
public class ConnectionMonitors {
    private static final WeakHashMap<Activity, ConnectionMonitor> monitors = new WeakHashMap<Activity, ConnectionMonitor>();
    private static Application registered;

    /**
     * The monitor of the activity the context belongs to, or null when it belongs to none.
     */
    public static synchronized ConnectionMonitor get(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        // Compares by identity, so asking again from the same application never registers the
        // callbacks twice.
        if (registered != activity.getApplication()) {
            registered = activity.getApplication();
            registered.registerActivityLifecycleCallbacks(callbacks);
        }
        ConnectionMonitor monitor = monitors.get(activity);
        if (monitor == null) {
            monitor = new ConnectionMonitor();
            monitors.put(activity, monitor);
        }
        return monitor;
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until an Activity appears. A context that is no ContextWrapper, or
        // a chain without an activity, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Lookup only: activities that never went through get() have no monitor, and the callbacks
     * skip them.
     */
    private static synchronized ConnectionMonitor of(Activity activity) {
        return monitors.get(activity);
    }

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ConnectionMonitor monitor = of(activity);
            if (monitor != null) {
                monitor.onStart();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ConnectionMonitor monitor = of(activity);
            if (monitor != null) {
                monitor.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ConnectionMonitor monitor = of(activity);
            if (monitor != null) {
                monitor.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ConnectionMonitor monitor = of(activity);
            if (monitor != null) {
                monitor.onStop();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ConnectionMonitor monitor;
            // Removal happens under the class lock, but onDestroy runs outside it, so slow
            // listeners cannot block other get() calls.
            synchronized (ConnectionMonitors.class) {
                monitor = monitors.remove(activity);
            }
            if (monitor != null) {
                monitor.onDestroy();
            }
        }
    };
}
