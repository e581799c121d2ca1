/*
 * Callback for the five activity lifecycle steps that a ConnectionMonitor passes on.
 */
package com.dianping.imagemanager.utils.lifecycle;

public interface LifecycleListener {
    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();
}
