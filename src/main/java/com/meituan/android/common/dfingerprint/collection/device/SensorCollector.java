/*
 * Reports the name and vendor of the device's default accelerometer, gravity and light sensors
 * through one SensorManager fetched at construction. Each sensor is looked up again on every call,
 * and the result is "" when the context, the manager or the sensor is missing.
 */
package com.meituan.android.common.dfingerprint.collection.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Names and vendors of the accelerometer, gravity and light sensors; "" where the device has none.
 */
public class SensorCollector {
    private final SensorManager sensorManager;

    public SensorCollector(Context context) {
        // A null context leaves the manager null, which makes every getter return "".
        sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public String getAmName() {
        Sensor sensor = sensor(Sensor.TYPE_ACCELEROMETER);
        return sensor == null ? "" : sensor.getName();
    }

    public String getAmVendor() {
        Sensor sensor = sensor(Sensor.TYPE_ACCELEROMETER);
        return sensor == null ? "" : sensor.getVendor();
    }

    public String getGraName() {
        Sensor sensor = sensor(Sensor.TYPE_GRAVITY);
        return sensor == null ? "" : sensor.getName();
    }

    public String getGraVendor() {
        Sensor sensor = sensor(Sensor.TYPE_GRAVITY);
        return sensor == null ? "" : sensor.getVendor();
    }

    /**
     * "name,vendor" of the light sensor.
     */
    public String getLightSensor() {
        Sensor sensor = sensor(Sensor.TYPE_LIGHT);
        return sensor == null ? "" : sensor.getName() + "," + sensor.getVendor();
    }

    private Sensor sensor(int type) {
        // Gives the system's default sensor of that type, or null when there is none or no
        // manager.
        return sensorManager == null ? null : sensorManager.getDefaultSensor(type);
    }
}
