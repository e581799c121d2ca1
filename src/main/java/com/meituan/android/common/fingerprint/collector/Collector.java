/*
 * Declares string getters for the device's build values, from brand and model to kernel, serial
 * and version.
 */
package com.meituan.android.common.fingerprint.collector;

/**
 * The device's build values.
 */
public interface Collector {
    String getBrand();

    String getHardware();

    String getKernel();

    String getModel();

    String getProcessor();

    String getSerial();

    String getTag();

    String getVersion();
}
