/*
 * Callback for the start, stop and destroy steps that a ConnectionMonitor passes on.
 */
package com.dianping.imagemanager.utils.lifecycle;

public interface ConnectionListener {
    void onStart();

    void onStop();

    void onDestroy();
}
