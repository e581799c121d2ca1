/*
 * Callback interface that receives a single int result.
 */
package com.dianping.eunomia.callback;

public interface IntCallback {
    public void onResult(int value);
}
