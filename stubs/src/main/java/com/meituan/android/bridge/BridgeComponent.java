// Stand-in for the bridge SDK's component: a unit of bridge work the app supplies by class.
package com.meituan.android.bridge;

public abstract class BridgeComponent implements Runnable {
}
