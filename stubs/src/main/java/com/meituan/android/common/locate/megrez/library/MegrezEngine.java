// Stand-in for the Megrez inertial-navigation engine (native on devices): it holds the start fix.
package com.meituan.android.common.locate.megrez.library;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.util.SparseArray;

import com.meituan.android.common.locate.megrez.library.manager.SensorInfoManager;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.model.SensorInfo;

/**
 * No dead reckoning is done: the current location is the fix the engine was started with.
 */
public class MegrezEngine {
    private static final int[] SENSOR_TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE};
    private static boolean libraryLoaded;

    private final SensorManager sensorManager;
    private InertialLocation current;
    private float altitude;

    public MegrezEngine(Context context, Looper looper) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static void setLibraryLoaded(boolean loaded) {
        libraryLoaded = loaded;
    }

    public static int getNativeVersion() {
        return -1;
    }

    /**
     * Accelerometer, magnetometer and gyroscope are needed; the barometer is optional. The found
     * sensors are published in SensorInfoManager by slot (0 accel, 1 mag, 2 gyro, 3 baro).
     */
    public boolean isSensorComplete() {
        SparseArray<SensorInfo> found = new SparseArray<>();
        for (int slot = 0; slot < SENSOR_TYPES.length; slot++) {
            Sensor sensor = sensorManager.getDefaultSensor(SENSOR_TYPES[slot]);
            if (sensor != null) {
                found.put(slot, new SensorInfo(sensor.getName(), sensor.getVendor()));
            }
        }
        SensorInfoManager.setSensorInfo(found);
        return found.get(0) != null && found.get(1) != null && found.get(2) != null;
    }

    public boolean initNativeEngine() {
        return libraryLoaded;
    }

    public synchronized boolean start(Location start, double azimuth, int motionType) {
        current = new InertialLocation(start.getLatitude(), start.getLongitude(), azimuth, motionType);
        altitude = (float) start.getAltitude();
        LogInfoProvider.log("engine started at " + start.getLatitude() + "," + start.getLongitude());
        return true;
    }

    public synchronized void stop() {
        current = null;
        LogInfoProvider.log("engine stopped");
    }

    public synchronized InertialLocation getCurrentLocation() {
        return current;
    }

    public synchronized float getAltitude() {
        return altitude;
    }

    public boolean startKeepAlive() {
        return libraryLoaded;
    }

    public void stopKeepAlive() {
    }
}
