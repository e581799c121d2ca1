/*
 * A bubble with a white-by-default RGB tint, an alpha that BubbleSystem lowers on each update, and
 * that per-update fade step.
 */
package com.dianping.base.widget.loading;

public class Bubble extends Sprite {
    public float alpha;

    public float fadeSpeed;

    public float red = 1.0f, green = 1.0f, blue = 1.0f;

    public Bubble(float x, float y, float z, int frameXCount) {
        super(frameXCount);
        this.position.x = x;
        this.position.y = y;
        this.position.z = z;
    }
}
