// Stand-in for the Megrez engine library's registry of the sensors the engine uses.
package com.meituan.android.common.locate.megrez.library.manager;

import android.util.SparseArray;

import com.meituan.android.common.locate.megrez.library.model.SensorInfo;

public class SensorInfoManager {
    private static volatile SparseArray<SensorInfo> sensorInfo;

    public static SparseArray<SensorInfo> getSensorInfo() {
        return sensorInfo;
    }

    public static void setSensorInfo(SparseArray<SensorInfo> info) {
        sensorInfo = info;
    }
}
