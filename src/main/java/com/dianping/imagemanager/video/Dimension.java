/*
 * Immutable pair of a width and a height, with no unit or range checks.
 */
package com.dianping.imagemanager.video;

public class Dimension {
    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
