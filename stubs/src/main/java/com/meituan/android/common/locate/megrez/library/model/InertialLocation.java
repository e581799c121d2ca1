// Stand-in for the Megrez engine library's inertial position.
package com.meituan.android.common.locate.megrez.library.model;

public class InertialLocation {
    private final double latitude;
    private final double longitude;
    private final double heading;
    private final int motionType;

    public InertialLocation(double latitude, double longitude, double heading, int motionType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
        this.motionType = motionType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longitude;
    }

    public double getHeading() {
        return heading;
    }

    public int getMotionType() {
        return motionType;
    }
}
