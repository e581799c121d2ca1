package com.dianping.shield.node.adapter.hotzone;

/**
 * A band of the screen (from startY to endY) in which a row is watched.
 */
public class HotZone {
    public int startY;
    public int endY;

    public HotZone(int startY, int endY) {
        this.startY = startY;
        this.endY = endY;
    }
}
