/*
 * Mutable three-component float vector; set copies components instead of sharing the source
 * vector.
 */
package com.dianping.base.widget.loading;

public final class Vector3 {
    public float x, y, z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.set(x, y, z);
    }

    public Vector3(Vector3 v) {
        this.set(v);
    }

    public final void set(Vector3 v) {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    public final void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Sum of squared components without a square root, so (3, 4, 0) gives 25.
     */
    public final float lengthSquared() {
        return x * x + y * y + z * z;
    }
}
