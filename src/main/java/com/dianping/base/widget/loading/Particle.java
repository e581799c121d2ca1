/*
 * Gives every particle a mutable position and velocity vector.
 */
package com.dianping.base.widget.loading;

public abstract class Particle {
    public Vector3 position = new Vector3();
    public Vector3 velocity = new Vector3();
}
