package com.dianping.base.widget.wheel.widget;

/**
 * Hears a wheel's current item change.
 */
public interface WheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
