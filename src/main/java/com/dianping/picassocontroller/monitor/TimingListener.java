package com.dianping.picassocontroller.monitor;

/**
 * Receives each finished timing: its text, the time it ran and the time it waited before it ran,
 * both in milliseconds.
 */
public interface TimingListener {

    void onAnchor(String text, int cost, long prepared);
}
