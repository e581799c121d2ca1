// Stand-in for the Megrez engine library's sensor description.
package com.meituan.android.common.locate.megrez.library.model;

public class SensorInfo {
    public final String name;
    public final String vendor;

    public SensorInfo(String name, String vendor) {
        this.name = name;
        this.vendor = vendor;
    }
}
