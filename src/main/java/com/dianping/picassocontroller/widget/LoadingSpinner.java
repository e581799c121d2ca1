/*
 * Declares what a loading indicator must offer: start and stop, a readable spin state, and a
 * settable rotation.
 */
package com.dianping.picassocontroller.widget;

public interface LoadingSpinner {

    void startSpin();

    void stopSpin();

    int getSpinState();

    void setProgressRotation(float scale);
}
