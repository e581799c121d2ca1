package com.meituan.android.common.locate.geofence.fence;

import android.location.Location;

/**
 * A circular fence: a centre (GCJ-02, as the fence loader compares) and a radius in metres.
 */
public class GeoFence {
    private final double latitude;
    private final double longitude;
    private final float radius;

    public GeoFence(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public boolean isValid() {
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180 && radius > 0;
    }

    /**
     * True when the fix lies within the radius. A circle keeps no state, so updateStatus changes
     * nothing.
     */
    public boolean isInside(Location location, boolean updateStatus) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GeoFence)) {
            return false;
        }
        GeoFence fence = (GeoFence) other;
        return fence.latitude == latitude && fence.longitude == longitude && fence.radius == radius;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode() * 17 + Float.floatToIntBits(radius);
    }
}
