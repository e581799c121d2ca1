/*
 * Declares the native entry points that pack collected device data and read hardware properties.
 */
package com.meituan.android.common.datacollection;

public class DataCollectionJni {

	public static native byte[] packData(Object context, byte[] data, int count);

	public static native String getHWProperty(int type);
}
